/*
 * Bean of a project folder's metadata with get/set pairs for serialization. This class gives
 * status a getter only, so it keeps its STATUS_MADE default here. The file helpers resolve names
 * against path.
 */
package com.nw.android.ui;

import flexjson.JSON;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A project folder; ProjectRepository stores these fields as project.properties.
 */
public class AbstractProject implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String path;
	private long created;
	private String iconUri;
	/**
	 * One of STATUS_NEW, STATUS_INPROGRESS, STATUS_MADE and STATUS_FAIL.
	 */
	private String status = "STATUS_MADE";
	/**
	 * Starts empty rather than null, so callers can put entries at once. setState replaces the
	 * whole map reference.
	 */
	private Map<String, Object> state = new HashMap<String, Object>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public long getCreated() {
		return created;
	}

	public void setCreated(long created) {
		this.created = created;
	}

	public String getIconUri() {
		return iconUri;
	}

	public void setIconUri(String iconUri) {
		this.iconUri = iconUri;
	}

	public Map<String, Object> getState() {
		return state;
	}

	public void setState(Map<String, Object> state) {
		this.state = state;
	}

	public String getStatus() {
		return status;
	}

	/**
	 * Excluded from JSON, so this derived file is not written out as a property.
	 */
	@JSON(include = false)
	public File getIconFile() {
		return getFile("icon.png");
	}

	@JSON(include = false)
	public File getFile(String fileName) {
		// With a null path, new File(null, name) is just the name, relative to the working
		// directory.
		return new File(path, fileName);
	}
}
