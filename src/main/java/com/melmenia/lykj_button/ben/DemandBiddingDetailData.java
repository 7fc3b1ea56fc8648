package com.melmenia.lykj_button.ben;

import com.melmenia.lykj_button.bean.DemandBiddingBean;

/**
 * The answer of order/demand-prepare-detail under the name the older bidding screen gives it.
 */
public class DemandBiddingDetailData extends DemandBiddingBean {
}
