/*
 * Image folder entry holding its path, a display name taken from that path, a first image path and
 * an image count.
 */
package com.nornefen.struct;

/**
 * 图片文件夹，名字取路径的最后一段；相等看路径
 */
public class ImageFolder {
	private String dir;
	private String name;
	private String firstImagePath;
	private int count;

	public ImageFolder() {
	}

	public ImageFolder(String dir) {
		setDir(dir);
	}

	public String getDir() {
		return dir;
	}
	public void setDir(String dir) {
		this.dir = dir;
		// lastIndexOf returns -1 when the path has no slash, so the whole path becomes the name.
		// For "/a/b" the name is "b". A null dir throws here.
		this.name = dir.substring(dir.lastIndexOf('/') + 1);
	}
	public String getName() {
		return name;
	}
	public String getFirstImagePath() {
		return firstImagePath;
	}
	public void setFirstImagePath(String firstImagePath) {
		this.firstImagePath = firstImagePath;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}

	@Override
	public boolean equals(Object o) {
		// A folder whose dir is null equals no other folder, not even one that also has a null
		// dir.
		return o instanceof ImageFolder && dir != null && dir.equals(((ImageFolder) o).dir);
	}

	@Override
	public int hashCode() {
		return dir == null ? 0 : dir.hashCode();
	}
}
