/*
 * Drives UploadCertServlet.doPost with mock multipart POSTs and checks where each one ends. It may
 * answer a page in the body, redirect, or let an exception out. The tests also check what the
 * servlet leaves in the test home: the command log cmdlog.xml and the upload folder. Every test
 * starts from a fresh home, with a session holding rights "7", which the tests treat as enough to
 * upload; "3" is treated as too few.
 */
package security.X509.servlet.secure;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockPart;

import security.TestHome;
import unnamed.StringDecoder;
import unnamed.TextDecoder;

public class UploadCertServletTest {
	private File home;
	private MockHttpServletRequest req = new MockHttpServletRequest("POST", "/UploadCert");
	private MockHttpServletResponse resp = new MockHttpServletResponse();
	private MockHttpSession session = new MockHttpSession();

	@Before
	public void setUp() throws Exception {
		home = TestHome.newHome();
		// The boundary is declared so the request reads as multipart, even though the parts are
		// added through addPart and never serialized.
		req.setContentType("multipart/form-data; boundary=b");
		session.setAttribute("UserRights", "7");
		req.setSession(session);
	}

	@Test
	public void withoutAdminRightsAnswersTheInfoPage() throws Exception {
		// With too few rights the servlet must answer in the body and must not redirect or write
		// to the command log.
		session.setAttribute("UserRights", "3");
		new UploadCertServlet().doPost(req, resp);
		assertNull(resp.getRedirectedUrl());
		assertTrue(resp.getContentAsString().contains(StringDecoder.decode(233, "")));
		assertFalse(new File(home, "cmdlog.xml").exists());
	}

	@Test(expected = IOException.class)
	public void failingInfoPageStopsTheUpload() throws Exception {
		session.setAttribute("UserRights", "3");
		req.addPart(new MockPart(StringDecoder.decode(172, ""), TextDecoder.decode("", 114).getBytes()));
		// UnsupportedEncodingException is an IOException, so the test passes only if doPost lets
		// the writer failure out instead of carrying on with the upload.
		resp = new MockHttpServletResponse() {
			@Override
			public PrintWriter getWriter() throws UnsupportedEncodingException {
				throw new UnsupportedEncodingException("no writer");
			}
		};
		new UploadCertServlet().doPost(req, resp);
	}

	@Test
	public void failedCaImportRedirectsToFailureAndLogs() throws Exception {
		req.addPart(new MockPart(StringDecoder.decode(172, ""), TextDecoder.decode("", 114).getBytes()));
		new UploadCertServlet().doPost(req, resp);
		assertTrue(resp.getRedirectedUrl().startsWith(TextDecoder.decode("", 44)));
		// A failed import must still leave a command log entry with id 6008, whose line shape
		// appears in OMACSUtil.appendToCmdLog.
		assertTrue(new String(Files.readAllBytes(new File(home, "cmdlog.xml").toPath())).contains("id=\"6008\""));
	}

	@Test
	public void uploadedFileEndsOnErrorPage() throws Exception {
		req.addPart(new MockPart("file", "ca.pem", "x".getBytes()));
		new UploadCertServlet().doPost(req, resp);
		assertNull(resp.getRedirectedUrl());
		assertTrue(resp.getContentAsString().contains(TextDecoder.decode("", 96)));
		assertTrue(new String(Files.readAllBytes(new File(home, "cmdlog.xml").toPath())).contains("id=\"6008\""));
		// File.list returns null when the folder does not exist, so this proves no upload folder
		// was created for the rejected file.
		assertNull(new File(home, "upload").list());
	}
}
