// Stand-in for the navigation engine's ConfigurationSetting: a named engine setting, applied on creation.
package com.elrorio.cpik;

public class ConfigurationSetting {
    private final String m_name;
    private final Object m_value;

    private ConfigurationSetting(String name, Object value) {
        m_name = name;
        m_value = value;
    }

    public static ConfigurationSetting create(String name, boolean value) throws ConfigurationException {
        return apply(name, value);
    }

    public static ConfigurationSetting create(String name, int value) throws ConfigurationException {
        return apply(name, value);
    }

    private static ConfigurationSetting apply(String name, Object value) throws ConfigurationException {
        if (name == null || name.isEmpty())
            throw new ConfigurationException("No setting name");
        if (!CopilotMgr.isActive())
            throw new ConfigurationException("CoPilot is not started");
        ConfigurationSetting setting = new ConfigurationSetting(name, value);
        CopilotMgr.setConfigurationSetting(setting);
        return setting;
    }

    String getName() {
        return m_name;
    }

    Object getValue() {
        return m_value;
    }

    public static class ConfigurationException extends Exception {
        public ConfigurationException(String message) {
            super(message);
        }
    }
}
