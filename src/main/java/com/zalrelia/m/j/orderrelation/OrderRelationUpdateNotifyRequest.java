package com.zalrelia.m.j.orderrelation;

import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;
import com.zalrelia.config.ConfigNode;
import com.zalrelia.m.g.subscription.BaseRequest;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintWriter;

/**
 * Carries one order relation update notification. toNode/fromNode handle every field, but
 * writeExternal/readExternal handle only the eight fields declared in this class.
 */
public final class OrderRelationUpdateNotifyRequest extends BaseRequest {

    public OrderRelationUpdateNotifyRequest() {
        super("orderRelationUpdateNotifyRequest");
    }

    /**
     * Clears only the fields declared here. Inherited values such as streamingNo, userId,
     * spId and productId are left as they are.
     */
    public final void finalize() {
        super.finalize();
        serviceType = null;
        updateTime = null;
        updateDesc = null;
        linkId = null;
        content = null;
        effectiveDate = null;
        expireDate = null;
        encodeStr = null;
    }

    /**
     * @see com.zalrelia.protocol.common.base.BaseRequest#toNode()
     */
    public final ConfigNode toNode() {
        ConfigNode p = super.toNode();
        // A null or empty string leaves the key out of the node entirely rather than writing an
        // empty value.
        if (streamingNo != null && streamingNo.length() > 0) {
            p.setString("\\recordSequenceId", streamingNo);
        }
        if (userId != null && userId.length() > 0) {
            // userIdType is sent, as a string, only when it is in 0..2. The -1 that fromNode
            // uses for a missing key keeps it out, while userId is still sent.
            if (userIdType >= 0 && userIdType <= 2) {
                p.setString("\\userIdType", Integer.toString(userIdType));
            }
            p.setString("\\userId", userId);
        }
        if (serviceType != null && serviceType.length() > 0) {
            p.setString("\\serviceType", serviceType);
        }
        if (spId != null && spId.length() > 0) {
            p.setString("\\spId", spId);
        }
        if (productId != null && productId.length() > 0) {
            p.setString("\\productId", productId);
        }
        // Unlike userIdType, opType is written with setInt. It is sent only when in 0..3, so
        // the -1 default is omitted.
        if (opType >= 0 && opType <= 3) {
            p.setInt("\\updateType", opType);
        }
        if (updateTime != null && updateTime.length() > 0) {
            p.setString("\\updateTime", updateTime);   //变更时间
        }
        // These three keys are set without the null/empty check the other fields get, so they are
        // always present in the node.
        p.setString("\\updateDesc", updateDesc);   //变更的描述
        p.setString("\\linkId", linkId);
        p.setString("\\content", content);   //变更内容。
        if (effectiveDate != null && effectiveDate.length() > 0) {
            p.setString("\\effectiveDate", effectiveDate);
        }
        if (expireDate != null && expireDate.length() > 0) {
            p.setString("\\expireDate", expireDate);
        }
        if (timeStamp != null && timeStamp.length() > 0) {
            // The key is "time_stamp", not the field name. fromNode reads the same key, so both
            // must change together.
            p.setString("\\time_stamp", timeStamp);
        }
        if (encodeStr != null && encodeStr.length() > 0) {
            p.setString("\\encodeStr", encodeStr);
        }
        return p;
    }

    /**
     * @see com.zalrelia.protocol.common.base.BaseRequest#fromNode(com.zalrelia.config.ConfigNode)
     */
    public final boolean fromNode(ConfigNode p) {
        if (super.fromNode(p)) {
            // Each read uses the "\\"-prefixed form of the key that toNode writes. A missing
            // string gives null and a missing int gives -1, which toNode then treats as absent.
            streamingNo = p.getString("\\recordSequenceId", null);
            userIdType = p.getInt("\\userIdType", -1);
            userId = p.getString("\\userId", null);
            serviceType = p.getString("\\serviceType", null);
            spId = p.getString("\\spId", null);
            productId = p.getString("\\productId", null);
            opType = p.getInt("\\updateType", -1);
            updateTime = p.getString("\\updateTime", null);
            updateDesc = p.getString("\\updateDesc", null);
            linkId = p.getString("\\linkId", null);
            content = p.getString("\\content", null);
            effectiveDate = p.getString("\\effectiveDate", null);
            expireDate = p.getString("\\expireDate", null);
            timeStamp = p.getString("\\time_stamp", null);
            encodeStr = p.getString("\\encodeStr", null);
            return true;
        }
        return false;
    }

    /**
     * @see com.zalrelia.protocol.common.base.BaseRequest#writeExternal(java.io.ObjectOutput)
     */
    public final void writeExternal(ObjectOutput output) throws IOException {
        // The order of these writes is the wire format. readExternal must read the same fields in
        // exactly this order, or every later field is shifted.
        super.writeExternal(output);
        ObjectWriter.writeString(output, serviceType);
        ObjectWriter.writeString(output, updateTime);
        ObjectWriter.writeString(output, updateDesc);
        ObjectWriter.writeString(output, linkId);
        ObjectWriter.writeString(output, content);
        ObjectWriter.writeString(output, effectiveDate);
        ObjectWriter.writeString(output, expireDate);
        ObjectWriter.writeString(output, encodeStr);
    }

    /**
     * @see com.zalrelia.protocol.common.base.BaseRequest#readExternal(java.io.ObjectInput)
     */
    public final void readExternal(ObjectInput input) throws IOException {
        super.readExternal(input);
        // Must mirror writeExternal field for field. Inserting or reordering a read here without
        // changing the writer corrupts everything after it.
        serviceType = (String) SerialUtil.readSerialized(input);
        updateTime = (String) SerialUtil.readSerialized(input);
        updateDesc = (String) SerialUtil.readSerialized(input);
        linkId = (String) SerialUtil.readSerialized(input);
        content = (String) SerialUtil.readSerialized(input);
        effectiveDate = (String) SerialUtil.readSerialized(input);
        expireDate = (String) SerialUtil.readSerialized(input);
        encodeStr = (String) SerialUtil.readSerialized(input);
    }

    /**
     * @see com.zalrelia.protocol.common.base.BaseRequest#dump(java.io.PrintWriter)
     */
    public final void dump(PrintWriter writer) {
        super.dump(writer);
        writer.println(new StringBuffer().append("\trecordSequenceId = \"").append(streamingNo).append("\"").toString());
        writer.println(new StringBuffer().append("\tuserIdType = ").append(userIdType).toString());
        writer.println(new StringBuffer().append("\tuserId = \"").append(userId).append("\"").toString());
        writer.println(new StringBuffer().append("\tserviceType = \"").append(serviceType).append("\"").toString());
        writer.println(new StringBuffer().append("\tspId = \"").append(spId).append("\"").toString());
        writer.println(new StringBuffer().append("\tproductId = \"").append(productId).append("\"").toString());
        writer.println(new StringBuffer().append("\tupdateType = ").append(opType).toString());
        writer.println(new StringBuffer().append("\tupdateTime = \"").append(updateTime).append("\"").toString());
        writer.println(new StringBuffer().append("\tupdateDesc = \"").append(updateDesc).append("\"").toString());
        writer.println(new StringBuffer().append("\tlinkId = \"").append(linkId).append("\"").toString());
        writer.println(new StringBuffer().append("\tcontent = \"").append(content).append("\"").toString());
        writer.println(new StringBuffer().append("\teffectiveDate = \"").append(effectiveDate).append("\"").toString());
        writer.println(new StringBuffer().append("\texpireDate = \"").append(expireDate).append("\"").toString());
        writer.println(new StringBuffer().append("\tencodeStr = \"").append(encodeStr).append("\"").toString());
        writer.println(new StringBuffer().append("\ttimestamp = \"").append(timeStamp).append("\"").toString());
    }

    public String serviceType;
    public String linkId;
    public String updateTime;   //变更时间
    public String effectiveDate;
    public String expireDate;
    public String encodeStr;
    private String updateDesc;   //变更的描述
    private String content;   //变更内容。
}
