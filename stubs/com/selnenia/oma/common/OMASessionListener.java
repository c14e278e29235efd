// Stand-in for the console framework's session tracker: keeps the live HTTP sessions.
package com.selnenia.oma.common;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

public class OMASessionListener implements HttpSessionListener {
	// live sessions in creation order; guarded by itself
	private static final Set<HttpSession> SESSIONS = new LinkedHashSet<HttpSession>();

	public OMASessionListener() {
	}

	public void sessionCreated(HttpSessionEvent event) {
		synchronized (SESSIONS) {
			SESSIONS.add(event.getSession());
		}
	}

	public void sessionDestroyed(HttpSessionEvent event) {
		synchronized (SESSIONS) {
			SESSIONS.remove(event.getSession());
		}
	}

	/** A copy of the live sessions, oldest first. */
	public static ArrayList<HttpSession> getActiveSessions() {
		synchronized (SESSIONS) {
			return new ArrayList<HttpSession>(SESSIONS);
		}
	}
}
