/*
 * Holds the identity of an API caller, including the name, full name, agent IP, agent number and
 * workstation ID, exposed through Spring Security's UserDetails interface. Only the user name is
 * wired into UserDetails. The other fields have plain getters and setters for callers to read and
 * change after construction.
 */
package com.welrozo.security;

import java.util.Collection;

import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.userdetails.UserDetails;

public class APIUserPrincipal implements UserDetails{
	private static final long serialVersionUID = 1L;

	
	  private String userName;
	  private String agentIP;
	  private String agentNumber;
	  private String userFullName;
	  private String workstationID;
	  
	  /**
	   * The parameter order is userName, userFullName, agentIP, agentNumber, workstationID, which
	   * differs from the field declaration order. Because every argument is a String, swapped
	   * arguments still compile. Null arguments are stored as empty strings.
	   */
	  public APIUserPrincipal(String userName,String userFullName, String agentIP, String agentNumber, String workstationID)
	  {
	      super();
	      this.userName = userName==null ? "" : userName;
	      this.agentIP = agentIP==null ? "" : agentIP;
	      this.agentNumber = agentNumber==null ? "" : agentNumber;
	      this.userFullName = userFullName==null ? "" : userFullName;
	      this.workstationID = workstationID==null ? "" : workstationID;
	  }
	  
	  
	  public String getUserFullName() {
		return userFullName;
	}
	/**
	 * Unlike the constructor, the setters store null as given, so a getter can return null after a
	 * setter call.
	 */
	public void setUserFullName(String userFullName) {
		this.userFullName = userFullName;
	}
	public String getAgentNumber() {
		return agentNumber;
	}
	public void setAgentNumber(String agentNumber) {
		this.agentNumber = agentNumber;
	}

	public String getAgentIP() {
		return agentIP;
	}
	public void setAgentIP(String agentIP) {
		this.agentIP = agentIP;
	}


	@Override
	  public Collection<? extends GrantedAuthority> getAuthorities() {
	      return null;
	  }
	
	  @Override
	  public String getPassword() {
	      return null;
	  }
	
	  @Override
	  public String getUsername() {
	      // This value comes only from the constructor, because no setter exists for userName.
	      return this.userName;
	  }
	
	  @Override
	  public boolean isAccountNonExpired() {
	      return false;
	  }
	
	  @Override
	  public boolean isAccountNonLocked() {
	      return false;
	  }
	
	  @Override
	  public boolean isCredentialsNonExpired() {
	      return false;
	  }
	
	  @Override
	  public boolean isEnabled() {
	      return false;
	  }


	public String getWorkstationID() {
		return workstationID;
	}


	public void setWorkstationID(String workstationID) {
		this.workstationID = workstationID;
	}
	  
	  
}
