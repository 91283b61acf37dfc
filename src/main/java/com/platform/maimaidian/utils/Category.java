/*
 * A node of the category tree with a label, a cat_id and a list of child nodes. The child list
 * starts empty, so children can be iterated without a null check unless setList is given null.
 */
package com.platform.maimaidian.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品分类树的一个节点
 */
public class Category {

	private String label;
	private String cat_id;
	private List<Category> list = new ArrayList<Category>();

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getCat_id() {
		return cat_id;
	}

	public void setCat_id(String cat_id) {
		this.cat_id = cat_id;
	}

	/** 子分类，没有时为空列表 */
	public List<Category> getList() {
		return list;
	}

	public void setList(List<Category> list) {
		this.list = list;
	}
}
