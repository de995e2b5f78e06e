package com.fyber.fairbid.ads;

import java.util.UUID;

/**
 * Stand-in for the FairBid impression data. The values come from the stand-in show; amounts and
 * ids that only an ad server gives are 0 or null.
 */
public class ImpressionData {
    private final String placementType;
    private final int impressionDepth;
    private final String renderingSdk;
    private final String impressionId = UUID.randomUUID().toString();

    public ImpressionData(String placementType, int impressionDepth, String renderingSdk) {
        this.placementType = placementType;
        this.impressionDepth = impressionDepth;
        this.renderingSdk = renderingSdk;
    }

    /**
     * These fixed null and 0 values differ from FairBid, which fills them from the ad shown.
     */
    public String getAdvertiserDomain() { return null; }

    public String getCampaignId() { return null; }

    public String getCountryCode() { return null; }

    public String getCreativeId() { return null; }

    public String getCurrency() { return null; }

    public String getDemandSource() { return null; }

    public int getImpressionDepth() { return impressionDepth; }

    public String getImpressionId() { return impressionId; }

    public double getNetPayout() { return 0; }

    public String getNetworkInstanceId() { return null; }

    public String getPlacementType() { return placementType; }

    public String getPriceAccuracy() { return null; }

    public String getRenderingSdk() { return renderingSdk; }

    public String getRenderingSdkVersion() { return null; }

    public String getVariantId() { return null; }
}
