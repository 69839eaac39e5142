/*
 * An Authentication holding an API key as its principal, marked authenticated as soon as it is
 * built. Because of @Transient, Spring Security does not save it in the session, so each request
 * must authenticate again.
 */
package com.welrozo.security;

import java.util.Collection;

import org.springframework.security.authentication.AbstractAuthenticationToken;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.Transient;

@Transient
public class ApiKeyAuthenticationToken extends AbstractAuthenticationToken
{
	private static final long serialVersionUID = 1L;
	
  private Object apiKey;

  public ApiKeyAuthenticationToken(Object apiKey, Collection<? extends GrantedAuthority> authorities)
  {
      super(authorities);
      this.apiKey = apiKey;
      // No credentials are kept, so getCredentials always returns null.
      setAuthenticated(true);
  }
  
  @Override
  public Object getCredentials() {
      return null;
  }

  @Override
  public Object getPrincipal() {
      return apiKey;
  }
}
