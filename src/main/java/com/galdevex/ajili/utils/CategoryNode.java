/*
 * Node of a category tree: wraps a Category and keeps links to its parent and children, which
 * CategoryUtils fills in. Tree queries walk the parent links upward and compare categories by id.
 */
package com.galdevex.ajili.utils;

import com.galdevex.ajili.model.Category;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CategoryNode implements Serializable{
	
	private Category category;
	/**
	 * Stays null until a first child is attached; getIdAndChildsIds treats null as no children.
	 */
	private List<CategoryNode> childs;
	private CategoryNode parent;
	
	
	
	protected CategoryNode() {
		this(null);
	}
	
	public CategoryNode(Category c) {
		this.category = c;
	}

	public Category getCategory() {
		return category;
	}

	public void setCategory(Category category) {
		this.category = category;
	}

	public List<CategoryNode> getChilds() {
		return childs;
	}

	public void setChilds(List<CategoryNode> childs) {
		this.childs = childs;
	}

	public CategoryNode getParent() {
		return parent;
	}

	public void setParent(CategoryNode parent) {
		this.parent = parent;
	}
	
	/**
	 * Builds the path by recursing up the parents, e.g. Food then Fruit gives Food / Fruit. A
	 * parent carrying the same id as this node adds nothing to the path.
	 */
	public String getFullName() {
		if (parent == null) {
			return category.getName();
		}
		boolean anonymousChild = parent.getCategory() != null && parent.getCategory().getId().intValue() == this.getCategory().getId().intValue();
		if (anonymousChild) {return category.getName();}
		return parent.getFullName() + " / " + category.getName();
	}
	
	@Override
	public boolean equals(Object obj) {
		// Two nodes match when they hold the same Category object, both null included, or when
		// both categories have the same id.
		if (obj != null && obj instanceof CategoryNode) {
			Category categ1 = this.getCategory();
			Category categ2= ((CategoryNode)obj).getCategory();
			
			if (categ1 == categ2) {return true;}
			if (categ1 != null && categ2 != null && categ1.getId().intValue() == categ2.getId().intValue()) {return true;}
		}
		return false;
	}
	
	public boolean isChildOf(Integer parentId) {
		CategoryNode parentNode = this.getParent();
		// Checks every ancestor, not just the direct parent; a root returns false.
		while (parentNode != null) {
			if (parentNode.getCategory().getId().intValue() == parentId.intValue()) {
				return true;
			}
			parentNode = parentNode.getParent();
		}
		return false;
	}
	
	public boolean isImmediateChildOf(Integer parentId) {
		CategoryNode parentNode = this.getParent();
		if (parentNode == null) {return false;}
		if (parentNode.getCategory().getId().intValue() == parentId.intValue()) {
			return true;
		}
		return false;
	}
	
	public boolean isParentOf(CategoryNode child) {
	    return child.isChildOf(this.getCategory().getId());
    }

    public boolean isImmediateParentOf(CategoryNode child) {
        return child.isImmediateChildOf(this.getCategory().getId());
    }
    
    /**
     * Only direct children are included, not deeper descendants, e.g. category 1 with children 2
     * and 3 gives [1, 2, 3].
     */
    public List<Integer> getIdAndChildsIds() {
    	List<Integer> result = new ArrayList<Integer>();
    	result.add(this.category.getId());
    	Iterable<CategoryNode> childs = this.getChilds();
    	if (childs == null) {
    		return result;
    	}
    	childs.forEach(e->result.add(e.getCategory().getId()));
    	return result;
    }
}
