/*
 * Runs once for each request. When secureAPI is true, the header whose name is authMethod must
 * equal authKey, or the request ends with 401 and the chain stops. Otherwise a principal is built
 * from caller headers and placed in the security context with no authorities before the chain
 * continues. The three static fields are shared by all instances, and authMethod and authKey must
 * be set before any request arrives while secureAPI is true.
 */
package com.welrozo.security;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.security.core.authority.AuthorityUtils;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.web.filter.OncePerRequestFilter;

public class ApiKeyAuthenticationFilter extends OncePerRequestFilter {
	public static String authMethod;
	public static boolean secureAPI;
	public static String authKey;

	@Override
	protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain chain)
			throws ServletException, IOException {
		if (secureAPI && !authKey.equals(request.getHeader(authMethod))) {
			response.sendError(HttpServletResponse.SC_UNAUTHORIZED, "Invalid API Key");
			return;
		}
		// This point is also reached when secureAPI is false. Any header that is missing comes
		// through as null.
		APIUserPrincipal principal = new APIUserPrincipal(request.getHeader("userName"),
				request.getHeader("userFullName"), request.getHeader("agentIP"), request.getHeader("agentNumber"),
				request.getHeader("workstationID"));
		SecurityContextHolder.getContext()
				.setAuthentication(new ApiKeyAuthenticationToken(principal, AuthorityUtils.NO_AUTHORITIES));
		chain.doFilter(request, response);
	}
}
