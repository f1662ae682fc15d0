/*
 * Builds a linked category tree from a flat list and returns its nodes sorted by full path name.
 */
package com.galdevex.ajili.utils;

import com.galdevex.ajili.model.Category;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class CategoryUtils {
	
	public static List<CategoryNode> generateCategoryNodesList(List<Category> categories) {
		List<CategoryNode> rootAndOrphansCategories = new ArrayList<CategoryNode>();
		// toMap throws IllegalStateException if two categories share an id.
		Map<Integer, CategoryNode> categNodes = categories.stream().collect(
                Collectors.toMap(Category::getId, CategoryNode::new));
		categNodes.values().forEach(node -> {
			Integer parentId = node.getCategory().getParentId();
			if (parentId != null) {
				CategoryNode parentNode = categNodes.get(parentId);
				// nodes whose parent is not in the list are skipped
				if (parentNode == null) return;
				node.setParent(parentNode);
				List<CategoryNode> childs = parentNode.getChilds();
				if (childs == null) {
					childs = new ArrayList<CategoryNode>();
					parentNode.setChilds(childs);
				}
				childs.add(node);
			}
			// Roots and every node whose parent was found land here; map iteration order is
			// unspecified, so the sort below fixes the order.
			rootAndOrphansCategories.add(node);
		});
		// Sorting runs after every link is set because getFullName follows parent links; ordering
		// by path places a parent before its children, e.g. Food, then Food / Fruit.
		Collections.sort(rootAndOrphansCategories, (c1, c2) -> {
			return c1.getFullName().compareTo(c2.getFullName());
		});
		return rootAndOrphansCategories;
	}

}
