/*
 * Screens each HTTP request before it reaches the rest of the chain, with log lines at each step.
 * Paths that SecurityTypeDefs classes as file-handler requests pass without checks. Other requests
 * pass only if XSSUtil.isValidRequest accepts them. Rejected requests get either an empty 204 or,
 * after any existing session is logged and invalidated, a 400.
 */
package security.web;

import com.selnenia.oma.common.OMACSUtil;
import com.selnenia.oma.common.OMALogging;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import unnamed.FilterFailure;
import unnamed.TextSlicer;
import unnamed.TextUtil;

public class XSSFilter implements Filter {
    public XSSFilter() {
    }

    public void init(FilterConfig filterConfig) throws ServletException {
    }

    public void destroy() {
    }

    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
            throws IOException, ServletException {
        try {
            OMALogging.getInstance().write(9, TextUtil.indexOf("", 3));

            String path = ((HttpServletRequest)request).getRequestURI();
            OMALogging.getInstance().write(9, TextSlicer.substring(67, "")+path);

            // File-handler paths skip validation entirely, and the return keeps the chain from
            // running a second time below.
            if(SecurityTypeDefs.isFileHandlerRequest(path)) {
                OMALogging.getInstance().write(7, TextSlicer.substring(-63, "")+path);
                chain.doFilter(request, response);
                return;
            }

            if(XSSUtil.isValidRequest(request)) {
                chain.doFilter(request, response);
            }
            else {
                // Rejected requests whose path has this prefix get a 204 with no content, and
                // their session is left alone.
                if (path.startsWith(TextUtil.indexOf("", 209))) {
                    OMALogging.getInstance().write(9, TextSlicer.substring(38, ""));
                    ((HttpServletResponse) response).sendError(HttpServletResponse.SC_NO_CONTENT);
                } else {
                    OMALogging.getInstance().write(9, TextSlicer.substring(5, ""));
                    HttpServletRequest httpRequest = (HttpServletRequest) request;
                    // getSession(false) avoids creating a session just to destroy it, so a
                    // violation is logged only when a session already exists.
                    if (httpRequest.getSession(false) != null) {
                        OMACSUtil.getInstance().logSecurityViolation(httpRequest);
                        httpRequest.getSession().invalidate();
                    }
                    ((HttpServletResponse) response).sendError(HttpServletResponse.SC_BAD_REQUEST, TextUtil.indexOf("", 31));
                }
            }
        } catch (FilterFailure failure) {
            // A FilterFailure ends handling quietly, with no chain call and no error sent.
            return;
        }

    }
}
