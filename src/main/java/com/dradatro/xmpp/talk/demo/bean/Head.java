/*
 * Holds one expression entry as a plain pair of name and value, with no checks on either field.
 */
package com.dradatro.xmpp.talk.demo.bean;

/**
 * biaoqing.xml 中的一个表情：名称（如 [微笑]）与图片名（如 f000）
 */
public class Head {
	private String name;
	private String value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
