/*
 * Maps one page record from JSON with Jackson, ignoring unknown keys and reading snake_case keys
 * such as title_plain, start_date and end_date through @JsonProperty. It has getters only, so
 * Jackson fills the private fields directly, and children nests PageChildren nodes as a tree below
 * the page.
 */
package com.renbevia.velderioModule.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.lang.reflect.Field;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Page {
	
	private String id;
	private String slug;
	private String parent;
	private String content;
	private String title;
	@JsonProperty("title_plain")
	private String titlePlain;
	private String date;
	private String modified;
	private String type;
	private String status;
	private List<String> categories;
	@JsonProperty("start_date")
	private String startDate;
	@JsonProperty("end_date")
	private String endDate;
	
	private String url;

	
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

	public String getTitlePlain() {
		return titlePlain;
	}

	public String getDate() {
		return date;
	}

	public String getModified() {
		return modified;
	}

	public String getType() {
		return type;
	}

	public String getStatus() {
		return status;
	}

	public List<String> getCategories() {
		return categories;
	}

	public String getUrl() {
		return url;
	}

	public String getStartDate() {
		return startDate;
	}

	public String getEndDate() {
		return endDate;
	}


	public List<PageChildren> getChildren() {
		return children;
	}


	/**
	 * Builds " name:value" pairs, each with a leading space, from every declared field by
	 * reflection, printing null as "null". A field that cannot be read is skipped after its stack
	 * trace is printed, and the order of fields follows getDeclaredFields, which the JVM does not
	 * guarantee.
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
