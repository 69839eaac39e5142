/*
 * Boots the Spring application and widens component scanning to the whole com.welrozo package
 * tree, so beans outside this package are also registered.
 */
package com.welrozo.restclient;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.ComponentScan;

@SpringBootApplication
@ComponentScan("com.welrozo")
public class CoralRestApiServerApplication {

	public static void main(String[] args) {
		SpringApplication.run(CoralRestApiServerApplication.class, args);
	}

}
