package com.zalrelia.header;

/**
 * A name and a value, as a header parameter carries them.
 */
public class ServParamInfo {

    private String name;
    private String value;

    public ServParamInfo() {
    }

    public ServParamInfo(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public final String getValue() {
        return value;
    }

    public final void setValue(String value) {
        this.value = value;
    }

    /** True when the parameter has a name. */
    public boolean isValid() {
        return name != null && name.length() > 0;
    }

    /** The parameter as name = "value". */
    public String describe() {
        return name + " = \"" + value + "\"";
    }
}
