package com.veldania.souyue.trade.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The circle entries shown in the car home's list.
 */
public class TradeCicleArray {
    public List<SoDuKuItem> list = new ArrayList<SoDuKuItem>();
}
