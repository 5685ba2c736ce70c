/*
 * Holds the four charging strings of a send request and moves them, after the BaseSoapMessage
 * state, between a config node tree, Java externalization and a text dump. toNode and fromNode
 * pair up by element name, and writeExternal and readExternal pair up by field order.
 */
package com.zalrelia.soap.parlay;

import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;
import com.zalrelia.config.ConfigNode;
import com.zalrelia.soap.BaseSoapMessage;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintWriter;

/**
 * The charging of a send request (Parlay X ChargingInformation): description, currency, amount
 * and charging code.
 */
public class SoapSendOptions extends BaseSoapMessage
{
   public String description;
   public String currency;
   public String amount;
   public String code;

   public SoapSendOptions()
   {
      // The name "charging" matches the child that SoapSendSmsBase.fromNode looks up to build this
      // object.
      super("charging");
   }

   public void finalize()
   {
      super.finalize();
      description = null;
      currency = null;
      amount = null;
      code = null;
   }

   public ConfigNode toNode()
   {
      ConfigNode node = super.toNode();
      // A field set to "" is left out just like a null one, so fromNode reads it back with its
      // null default.
      if(description != null && description.length() > 0)
         node.addElement("description", description);
      if(currency != null && currency.length() > 0)
         node.addElement("currency", currency);
      if(amount != null && amount.length() > 0)
         node.addElement("amount", amount);
      if(code != null && code.length() > 0)
         node.addElement("code", code);
      return node;
   }

   public boolean fromNode(ConfigNode node)
   {
      if(!super.fromNode(node))
         return false;
      // Every field is overwritten, with null passed as the default, so values held before the
      // call are not kept.
      description = node.getString("\\description", null);
      currency = node.getString("\\currency", null);
      amount = node.getString("\\amount", null);
      code = node.getString("\\code", null);
      return true;
   }

   public void writeExternal(ObjectOutput out) throws IOException
   {
      // After the base fields come description, currency, amount and code in that order;
      // readExternal casts them back in the same order, so a change to one method must be matched
      // in the other.
      super.writeExternal(out);
      ObjectWriter.writeObject(out, description);
      ObjectWriter.writeObject(out, currency);
      ObjectWriter.writeObject(out, amount);
      ObjectWriter.writeObject(out, code);
   }

   public void readExternal(ObjectInput in) throws IOException
   {
      super.readExternal(in);
      description = (String)SerialUtil.readSerialized(in);
      currency = (String)SerialUtil.readSerialized(in);
      amount = (String)SerialUtil.readSerialized(in);
      code = (String)SerialUtil.readSerialized(in);
   }

   public void dump(PrintWriter out)
   {
      super.dump(out);
      // A null field prints as description = "null", with quotes around the word.
      out.println("\tdescription = \"" + description + "\"");
      out.println("\tcurrency = \"" + currency + "\"");
      out.println("\tamount = \"" + amount + "\"");
      out.println("\tcode = \"" + code + "\"");
   }
}
