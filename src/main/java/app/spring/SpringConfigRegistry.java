/*
 * Maps spring configs to labels. Each instance, including the shared INSTANCE, starts with
 * SpringConfig.DEFAULT under the label default config. SpringConfig does not override equals, so
 * lookups match by identity.
 */
package app.spring;

import java.util.HashMap;

/**
 * Registry of spring configs; starts out holding the default config.
 */
public final class SpringConfigRegistry {
    public static final SpringConfigRegistry INSTANCE = new SpringConfigRegistry();
    public final HashMap<SpringConfig, String> configs = new HashMap<>();

    public SpringConfigRegistry() {
        SpringConfig defaultSpringConfig = SpringConfig.DEFAULT;
        if (defaultSpringConfig == null) {
            throw new IllegalArgumentException("springConfig is required");
        }
        if (!configs.containsKey(defaultSpringConfig)) {
            configs.put(defaultSpringConfig, "default config");
        }
    }
}
