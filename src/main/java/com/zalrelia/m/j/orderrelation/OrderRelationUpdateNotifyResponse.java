package com.zalrelia.m.j.orderrelation;

import com.zalrelia.config.ConfigNode;
import com.zalrelia.protocol.common.base.BaseResponse;

import java.io.PrintWriter;

/**
 * Reply to the order relation update notification, carrying the record sequence id and a result
 * code.
 */
public final class OrderRelationUpdateNotifyResponse extends BaseResponse {

    public OrderRelationUpdateNotifyResponse() {
        super("orderRelationUpdateNotifyResponse");
    }

    /**
     * @see com.zalrelia.protocol.common.base.BaseResponse#toParams()
     */
    public final ConfigNode toParams() {
        ConfigNode p = super.toParams();
        if (recordSequenceId != null && recordSequenceId.length() > 0) {
            p.setString("recordSequenceId", recordSequenceId);
        }
        // resultCode is sent as a string only when it is in 0..3. A value outside that range,
        // including the -1 from a missing key, leaves the key out.
        if (resultCode >= 0 && resultCode <= 3) {
            p.setString("resultCode", Integer.toString(resultCode));   //返回码
        }
        return p;
    }

    /**
     * @see com.zalrelia.protocol.common.base.BaseResponse#fromParams(com.zalrelia.config.ConfigNode)
     */
    public final boolean fromParams(ConfigNode p) {
        if (super.fromParams(p)) {
            recordSequenceId = p.getString("\\recordSequenceId", null);
            // A missing resultCode becomes -1, which toParams will not send back out.
            resultCode = p.getInt("\\resultCode", -1);
            return true;
        }
        return false;
    }

    /**
     * @see com.zalrelia.protocol.common.base.BaseResponse#dump(java.io.PrintWriter)
     */
    public final void dump(PrintWriter writer) {
        super.dump(writer);
        writer.println(new StringBuffer().append("\trecordSequenceId = \"").append(recordSequenceId).append("\"").toString());
        writer.println(new StringBuffer().append("\tresultCode = ").append(resultCode).toString());
    }
}
