// Stand-in for the console framework's application registry: the applications of a product are
// the comma-separated names of setting registeredapps_<product lower-cased> in omaprivate.ini.
package com.selnenia.oma.registration;

import com.selnenia.oma.common.Inimodifier;
import com.selnenia.oma.common.OMACSUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class OMARegistrationEngine {
	private static final OMARegistrationEngine INSTANCE = new OMARegistrationEngine();

	/** A registered application. */
	public static class RegisteredObject {
		private final String name;

		RegisteredObject(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}

	private OMARegistrationEngine() {
	}

	public static OMARegistrationEngine getInstance() {
		return INSTANCE;
	}

	public int getRegisteredObjectCount(String product) {
		return names(product).size();
	}

	/** The i-th application of product; IndexOutOfBoundsException past the end. */
	public RegisteredObject getRegisteredObject(String product, int i) {
		return new RegisteredObject(names(product).get(i));
	}

	private static List<String> names(String product) {
		List<String> names = new ArrayList<String>();
		if (product == null) {
			return names;
		}
		String list = new Inimodifier(OMACSUtil.getInstance().getOMAPrivateIniPath())
				.getContent("registeredapps_" + product.toLowerCase(Locale.ROOT));
		if (list != null) {
			for (String name : list.split(",")) {
				if (name.trim().length() > 0) {
					names.add(name.trim());
				}
			}
		}
		return names;
	}
}
