package com.zalrelia.params;

/**
 * Three named string slots, each read and written through a get/set pair.
 */
public interface ParamHolder
{
	String getPrimary();

	void setPrimary(String value);

	String getSecondary();

	void setSecondary(String value);

	String getTertiary();

	void setTertiary(String value);
}
