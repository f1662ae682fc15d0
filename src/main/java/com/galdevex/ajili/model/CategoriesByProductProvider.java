package com.galdevex.ajili.model;

import java.util.Collection;

/**
 * Gives the categories a product belongs to.
 */
public interface CategoriesByProductProvider {

	Collection<Category> get(Integer productId);
}
