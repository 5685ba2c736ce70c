/*
 * Maps an order relation update reply to and from a ConfigNode. toNode adds the record sequence id
 * when it is non-empty and the result code when it is in 0..3. fromNode reads both back once the
 * parent has accepted the node, and dump prints them.
 */
package com.zalrelia.m.j.orderrelation;

import com.zalrelia.config.ConfigNode;
import com.zalrelia.m.g.subscription.BaseResponse;

import java.io.PrintWriter;

public final class OrderRelationUpdateNotifyResponse extends BaseResponse {

    public OrderRelationUpdateNotifyResponse() {
        super("orderRelationUpdateNotifyResponse");
    }

    /**
     * @see com.zalrelia.protocol.common.base.BaseResponse#toNode()
     */
    public final ConfigNode toNode() {
        ConfigNode p = super.toNode();
        if (streamingNo != null && streamingNo.length() > 0) {
            p.setString("\\recordSequenceId", streamingNo);
        }
        // The code is sent as text, so 2 becomes "2"; values outside 0..3, including the -1 from a
        // missing key, are left out.
        if (resultCode >= 0 && resultCode <= 3) {
            p.setString("\\resultCode", Integer.toString(resultCode));   //返回码
        }
        return p;
    }

    /**
     * @see com.zalrelia.protocol.common.base.BaseResponse#fromNode(com.zalrelia.config.ConfigNode)
     */
    public final boolean fromNode(ConfigNode p) {
        // The fields change only when the parent accepts the node; on false they keep their
        // earlier values.
        if (super.fromNode(p)) {
            streamingNo = p.getString("\\recordSequenceId", null);
            // A missing resultCode becomes -1, which toNode will not send back out.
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
        writer.println(new StringBuffer().append("\trecordSequenceId = \"").append(streamingNo).append("\"").toString());
        writer.println(new StringBuffer().append("\tresultCode = ").append(resultCode).toString());
    }
}
