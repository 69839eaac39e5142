package com.welrozo.restclient;

import com.welrozo.security.ApiKeyAuthenticationFilter;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.Environment;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.configuration.EnableWebSecurity;
import org.springframework.security.config.annotation.web.configuration.WebSecurityConfigurerAdapter;
import org.springframework.security.web.authentication.UsernamePasswordAuthenticationFilter;
import org.springframework.security.web.header.writers.ReferrerPolicyHeaderWriter;
import org.springframework.web.cors.CorsConfiguration;
import org.springframework.web.cors.CorsConfigurationSource;
import org.springframework.web.cors.CorsUtils;
import org.springframework.web.cors.UrlBasedCorsConfigurationSource;

@Configuration
@EnableWebSecurity
public class WebSecurityConfig extends WebSecurityConfigurerAdapter {
	  @Autowired
	  Environment env;
	
	  @Override
	  protected void configure(HttpSecurity http) throws Exception {
	    // A missing property defaults to "true", so the API stays secured unless it is explicitly
	    // configured otherwise.
	    String apiSecured = env.getProperty("apiSecured","true");
	    ApiKeyAuthenticationFilter.authMethod=("api-key");
	    // Only the exact, case-sensitive string "false" turns security off; "FALSE" or "no" leave
	    // it on.
	    ApiKeyAuthenticationFilter.secureAPI=!apiSecured.equals("false");
	    // These are static fields, so every filter instance shares the values written here.
	    ApiKeyAuthenticationFilter.authKey = ApiKeyAuthenticationFilter.secureAPI ? env.getProperty("apiKey","") : "no-key"; 
	     
	    
	
	    // HSTS max age is 31536000 seconds, which is 365 days. The CSP is report-only, so
	    // violations are reported to the endpoint but not blocked.
	    http.headers().httpStrictTransportSecurity()
        .includeSubDomains(true)
        .maxAgeInSeconds(31536000)
	    .and()
        .contentSecurityPolicy("script-src 'self' https://pbx.example; object-src https://pbx.example; report-uri /csp-report-endpoint/")
        .reportOnly()
        .and()
        .referrerPolicy(ReferrerPolicyHeaderWriter.ReferrerPolicy.SAME_ORIGIN)
        .and()
        .contentTypeOptions()
        .and()
        .frameOptions()
        .sameOrigin();
	    http.antMatcher("/api/**")
		    .cors()
		    .and()
		    .csrf().disable()
		    .addFilterBefore(new ApiKeyAuthenticationFilter(), UsernamePasswordAuthenticationFilter.class)
		    .authorizeRequests()
		    .requestMatchers(CorsUtils::isPreFlightRequest).permitAll()
		    .anyRequest()
		    .fullyAuthenticated();
	  }
	  
	  @Bean
	    CorsConfigurationSource corsConfigurationSource() {
		    UrlBasedCorsConfigurationSource source = new UrlBasedCorsConfigurationSource();
		    // applyPermitDefaultValues allows any origin and any header, the GET, HEAD and POST
		    // methods, and a 1800-second preflight cache.
		    source.registerCorsConfiguration("/api/**", new CorsConfiguration().applyPermitDefaultValues());
		    return source;
		}
}
