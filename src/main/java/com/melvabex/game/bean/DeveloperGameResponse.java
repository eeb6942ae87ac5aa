package com.melvabex.game.bean;

import com.melvabex.common.base.bean.Data;

import java.util.List;

public class DeveloperGameResponse extends Data {

    public List<DeveloperGameInfo> gameInfo;
}
