/*
 * Maps one child node of a page tree from JSON, ignoring unknown keys; children holds further
 * PageChildren, so the tree can nest to any depth.
 */
package com.renbevia.velderioModule.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.lang.reflect.Field;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PageChildren {
	

	private String id;
	private String slug;
	private String title;
	private String parent;
	private String content;
	private List<PageChildren> children;
	
	
	public String getId() {
		return id;
	}
	public String getSlug() {
		return slug;
	}
	
	public String getParent() {
		return parent;
	}
	public String getContent() {
		return content;
	}
	public String getTitle() {
		return title;
	}

	public List<PageChildren> getChildren() {
		return children;
	}
	
	
	/**
	 * Lists every declared field as " name:value" by reflection, so nested children print through
	 * their own toString in turn.
	 */
	@Override
	public String toString() {
		String s = "";
		for (Field field : this.getClass().getDeclaredFields()) {
			field.setAccessible(true);
			String name = field.getName();
			try {
				Object value;
				value = field.get(this);
			String v = value!=null?value.toString():"null";
				s+=" "+name+":"+v;
			} catch (IllegalArgumentException | IllegalAccessException e) {
				e.printStackTrace();
			}
			
		}
		return s;
	}
	

}
