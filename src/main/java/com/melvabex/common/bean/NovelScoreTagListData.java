package com.melvabex.common.bean;

import java.io.Serializable;

/**
 * Config's novelRateTags. No caller reads a member of it yet.
 */
public class NovelScoreTagListData implements Serializable {
}
