package com.melvabex.favorites.bean;

import java.io.Serializable;

/**
 * Base of the favorite sections (games, fictions, cartoons, dynamics) in FavoriteBean.
 */
public class Favorite implements Serializable {
}
