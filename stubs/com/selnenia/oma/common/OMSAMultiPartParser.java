// Stand-in for the console framework's multipart/form-data parser, built on the Servlet 3
// request.getParts().
package com.selnenia.oma.common;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.Part;

public class OMSAMultiPartParser {
	/**
	 * Field name -> Vector of values: an OMSAFileUpload for a part with a submitted file name, a
	 * UTF-8 String for any other part. Throws IOException when the parts together exceed maxBytes.
	 * The two Object arguments of the framework's signature are not used by this stand-in.
	 */
	public static Hashtable<String, Vector<Object>> parseMultipartFormdata(HttpServletRequest request,
			Object unused1, int maxBytes, Object unused2) throws IOException, ServletException {
		Collection<Part> parts = request.getParts();
		long total = 0;
		for (Part part : parts) {
			total += Math.max(0, part.getSize());
		}
		if (total > maxBytes) {
			throw new IOException("multipart content of " + total + " bytes exceeds " + maxBytes);
		}
		Hashtable<String, Vector<Object>> fields = new Hashtable<String, Vector<Object>>();
		for (Part part : parts) {
			byte[] bytes = read(part);
			Vector<Object> values = fields.get(part.getName());
			if (values == null) {
				values = new Vector<Object>();
				fields.put(part.getName(), values);
			}
			if (part.getSubmittedFileName() != null) {
				values.add(new OMSAFileUpload(part.getSubmittedFileName(), bytes));
			} else {
				values.add(new String(bytes, StandardCharsets.UTF_8));
			}
		}
		return fields;
	}

	private static byte[] read(Part part) throws IOException {
		InputStream in = part.getInputStream();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] chunk = new byte[8192];
			int n;
			while ((n = in.read(chunk)) != -1) {
				out.write(chunk, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
