<?xml version="1.0" encoding="UTF-8"?>
<!-- Sorts the events of the collected alert log by the SortKey, Order and DataType it carries. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:output method="xml" encoding="UTF-8"/>
	<xsl:template match="/EventLog">
		<EventLog>
			<xsl:copy-of select="OMAUserRights[1] | SortKey[1] | Order[1] | DataType[1]"/>
			<xsl:for-each select="Event">
				<xsl:sort select="*[name() = /EventLog/SortKey[1]]" order="{/EventLog/Order[1]}" data-type="{/EventLog/DataType[1]}"/>
				<xsl:copy-of select="."/>
			</xsl:for-each>
		</EventLog>
	</xsl:template>
</xsl:stylesheet>
