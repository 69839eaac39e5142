/*
 * Registers the configuration file as a property source, skipped when absent, and exposes the
 * placeholder resolver and the bound settings bean.
 */
package com.welrozo.restapi.coralmeet.api;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;
import org.springframework.context.support.PropertySourcesPlaceholderConfigurer;

@Configuration
@PropertySource(value = {"file:///etc/coraltelecom/callserver.manager.conf"}, ignoreResourceNotFound = true)
public class configInitializer {
    // Declared static so Spring can create this bean factory post-processor before instantiating
    // the configuration class itself.
    @Bean
    public static PropertySourcesPlaceholderConfigurer appConfiguration() {
        return new PropertySourcesPlaceholderConfigurer();
    }

    @Bean
    @ConfigurationProperties
    public CoralMeetSystemConfig coralMeetSystemConfig() {
        return new CoralMeetSystemConfig();
    }
}
