/*
 * Holds the header values of an MMS send request and converts them between header text, serialized
 * object form and a debug listing. parseHeader takes one header at a time, lets the base class
 * parse it, and stores recognized names into typed fields, appending repeated To, Cc and Bcc
 * headers to their arrays. buildHeader does the reverse for one name and falls back to the base
 * class for names it does not handle. readExternal and writeExternal must read and write the same
 * fields in the same order, and dump prints whichever values are set.
 */
package com.zalrelia.mms.pdu;

import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;
import com.zalrelia.SimpleTime;
import com.zalrelia.address.MailAddress;
import com.zalrelia.address.PeerAddress;
import com.zalrelia.address.TypedAddress;
import com.zalrelia.header.HeaderField;
import com.zalrelia.header.HeaderMap;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintWriter;
import java.util.ArrayList;

public final class GenericPdu extends MmsPdu 
  {
    /**
     * Priority code as returned by Priority.parsePriority and turned back into text by
     * Priority.priorityName in buildHeader.
     */
    public int priority;
    /**
     * These three hold SimpleTime millisecond values; zero or less counts as unset, so buildHeader
     * returns null for them and dump skips them.
     */
    public long date;
    public long expiry;
    public long deliveryTime;
    private boolean readReply;
    public boolean deliveryReport;
    /**
     * The constructor sets this true, so a request parsed without a Sender-Visibility header still
     * shows the sender.
     */
    private boolean senderVisibility;
    private String messageClass;
    public PeerAddress from;
    /**
     * Recipient arrays stay null until the first matching header is parsed, then grow by one
     * element per header in arrival order.
     */
    public PeerAddress[] to;
    public PeerAddress[] cc;
    public PeerAddress[] bcc;

    public GenericPdu()
	{
	  super("m-send-req");
	  this.senderVisibility = true;
	}

    @Override
    public final void finalize()
      {
	// Drops the references to the strings and address objects once the base class finalizer has
	// run.
	super.finalize();
	this.subject = null;
	this.messageClass = null;
	this.from = null;
	this.to = null;
	this.cc = null;
	this.bcc = null;
      }

    public final HeaderField parseHeader(String name)
      {
	HeaderField field;
	// A null result from the base parser is returned unchanged without touching any field; a
	// non-null field is returned whether or not a name below matched.
	if ( (field = super.parseHeader(name)) != null )
	  {
	    final String fldName;
	    if ( (fldName = field.getName()) != null && fldName.length() > 0 )
	      {
		if ( fldName == "Transaction-ID" )
		      this.transactionID = field.getValue();
		else if ( fldName == "Date" )
		  {
		    // A missing or empty Date leaves the previously stored value in place rather than
		    // resetting it to zero.
		    final String value;
		    if ( (value = field.getValue()) != null &&
			 value.length() > 0 )
		      {
			final SimpleTime date;
			(date = new SimpleTime())
			  .setStandardTime(field.getValue());
			this.date = date.getTimeMillis();
		      }
		  }
		else if ( fldName == "From" )
		  {
		    final String value;
		    if ( (value = field.getValue()) != null &&
			 value.length() > 0 )
		      {
			PeerAddress address;
			// A value containing /TYPE= is parsed as a typed address and anything else as a mail
			// address; if parsing yields no address the header is ignored, and a later valid From
			// replaces an earlier one.
			if ( value.indexOf("/TYPE=") >= 0 )
			      address = new TypedAddress();
			else
			      address = new MailAddress();
			address.setAddressString(value);
			if ( address.hasAddress() )
			      this.from = address;
		      }
		  }
		else if ( fldName == "To" )
		  {
		    final String value;
		    if ( (value = field.getValue()) != null &&
			 value.length() > 0 )
		      {
			PeerAddress address;
			if ( value.indexOf("/TYPE=") >= 0 )
			      address = new TypedAddress();
			else
			      address = new MailAddress();
			address.setAddressString(value);
			if ( address.hasAddress() )
			  {
			    // Copies the old array into one that is one slot longer and puts the new address
			    // last; for example, two To headers give an array of length 2 with the first
			    // header's address at index 0.
			    int num;
			    final PeerAddress[] addresses;
			    num = (this.to != null) ? this.to.length : 0;
			    addresses = new PeerAddress[num+1];
			    if ( num > 0 )
				  System.arraycopy(this.to, 0, addresses, 0,
						   num);
			    addresses[num] = address;
			    this.to = addresses;
			  }
		      }
		  }
		else if ( fldName == "Cc" )
		  {
		    final String value;
		    if ( (value = field.getValue()) != null &&
			 value.length() > 0 )
		      {
			PeerAddress address;
			if ( value.indexOf("/TYPE=") >= 0 )
			      address = new TypedAddress();
			else
			      address = new MailAddress();
			address.setAddressString(value);
			if ( address.hasAddress() )
			  {
			    // Same append as for To: the new address goes at index num of a copy one element
			    // longer than cc.
			    int num;
			    final PeerAddress[] addresses;
			    num = (this.cc != null) ? this.cc.length : 0;
			    addresses = new PeerAddress[num+1];
			    if ( num > 0 )
				  System.arraycopy(this.cc, 0, addresses, 0,
						   num);
			    addresses[num] = address;
			    this.cc = addresses;
			  }
		      }
		  }
		else if ( fldName == "Bcc" )
		  {
		    final String value;
		    if ( (value = field.getValue()) != null &&
			 value.length() > 0 )
		      {
			PeerAddress address;
			if ( value.indexOf("/TYPE=") >= 0 )
			      address = new TypedAddress();
			else
			      address = new MailAddress();
			address.setAddressString(value);
			if ( address.hasAddress() )
			  {
			    // Same append again, applied to bcc.
			    int num;
			    final PeerAddress[] addresses;
			    num = (this.bcc != null) ? this.bcc.length : 0;
			    addresses = new PeerAddress[num+1];
			    if ( num > 0 )
				  System.arraycopy(this.bcc, 0, addresses, 0,
						   num);
			    addresses[num] = address;
			    this.bcc = addresses;
			  }
		      }
		  }
		else if ( fldName == "Subject" )
		      this.subject = field.getValue();
		else if ( fldName == "Message-Class" )
		      this.messageClass = field.getValue();
		else if ( fldName == "Expiry" )
		  {
		    // Parsed the same way as Date; an empty value keeps the prior expiry.
		    final String value;
		    if ( (value = field.getValue()) != null &&
			 value.length() > 0 )
		      {
			final SimpleTime expire;
			(expire = new SimpleTime())
			  .setStandardTime(field.getValue());
			this.expiry = expire.getTimeMillis();
		      }
		  }
		else if ( fldName == "Delivery-Time" )
		  {
		    // Parsed the same way as Date; an empty value keeps the prior delivery time.
		    final String value;
		    if ( (value = field.getValue()) != null &&
			 value.length() > 0 )
		      {
			final SimpleTime deliv;
			(deliv = new SimpleTime())
			  .setStandardTime(field.getValue());
			this.deliveryTime = deliv.getTimeMillis();
		      }
		  }
		else if ( fldName == "Priority" )
		      this.priority = Priority.parsePriority(field.getValue());
		else if ( fldName == "Sender-Visibility" )
		  {
		    // Missing or empty means show; otherwise only a value equal to Hide, ignoring case,
		    // clears the flag, so HIDE gives false while Show or any other text such as Maybe
		    // gives true.
		    final String show;
		    if ( (show = field.getValue()) == null || show.length() <= 0 )
			  this.senderVisibility = true;
		    else
			  this.senderVisibility = (show.equalsIgnoreCase("Show") ||
						   !show.equalsIgnoreCase("Hide"));
		  }
		else if ( fldName == "Delivery-Report" )
		      this.deliveryReport = BoolCodec.parseBoolean(field.getValue());
		else if ( fldName == "Read-Reply" )
		      this.readReply = BoolCodec.parseBoolean(field.getValue());
	      }
	  }
	return field;
      }

    /**
     * Returns the header for one name, or null when the value is unset; To, Cc and Bcc come back
     * as a chain of HeaderMap objects linked with setNext, one per address.
     */
    public final HeaderField buildHeader(String name)
      {
	if ( name == "Transaction-ID" )
	  {
	    if ( this.transactionID == null ||
		 this.transactionID.length() <= 0 )
		  return null;
	    return new HeaderMap(name, this.transactionID);
	  }
	if ( name == "Date" )
	  {
	    // Zero or negative times are treated as unset and produce no header.
	    if ( this.date <= 0 )
		  return null;
	    return new HeaderMap(name, SimpleTime.formatDateTime(this.date));
	  }
	if ( name == "From" )
	  {
	    if ( this.from == null )
		  return null;
	    return new HeaderMap(name, this.from.toAddressString());
	  }
	if ( name == "To" )
	  {
	    HeaderMap head, field;
	    head = null;
	    // Walking backwards and prepending keeps array order in the chain: for to = [a, b], b is
	    // built first, then a is linked in front of it and a is returned. A null or empty array
	    // returns null.
	    for ( int idx = (this.to != null) ? this.to.length - 1 : -1; idx >= 0; idx-- )
	      {
		field = new HeaderMap(name, this.to[idx].toAddressString());
		if ( head != null )
		      field.setNext(head);
		head = field;
	      }
	    return head;
	  }
	if ( name == "Cc" )
	  {
	    HeaderMap head, field;
	    head = null;
	    // Same backward build as for To, so the chain follows cc order.
	    for ( int idx = (this.cc != null) ? this.cc.length - 1 : -1; idx >= 0; idx-- )
	      {
		field = new HeaderMap(name, this.cc[idx].toAddressString());
		if ( head != null )
		      field.setNext(head);
		head = field;
	      }
	    return head;
	  }
	if ( name == "Bcc" )
	  {
	    HeaderMap head, field;
	    head = null;
	    // Same backward build again, so the chain follows bcc order.
	    for ( int idx = (this.bcc != null) ? this.bcc.length - 1 : -1; idx >= 0; idx-- )
	      {
		field = new HeaderMap(name, this.bcc[idx].toAddressString());
		if ( head != null )
		      field.setNext(head);
		head = field;
	      }
	    return head;
	  }
	if ( name == "Subject" )
	  {
	    if ( this.subject == null || this.subject.length() <= 0 )
		  return null;
	    return new HeaderMap(name, this.subject);
	  }
	if ( name == "Message-Class" )
	  {
	    if ( this.messageClass == null || this.messageClass.length() <= 0 )
		  return null;
	    return new HeaderMap(name, this.messageClass);
	  }
	if ( name == "Expiry" )
	  {
	    if ( this.expiry <= 0 )
		  return null;
	    return new HeaderMap(name, SimpleTime.formatDateTime(this.expiry));
	  }
	if ( name == "Delivery-Time" )
	  {
	    if ( this.deliveryTime <= 0 )
		  return null;
	    return new HeaderMap(name, SimpleTime.formatDateTime(this.deliveryTime));
	  }
	// Priority, Sender-Visibility, Delivery-Report and Read-Reply always produce a header, even at
	// their default values.
	if ( name == "Priority" )
	      return new HeaderMap(name, Priority.priorityName(this.priority));
	if ( name == "Sender-Visibility" )
	      return new HeaderMap(name, (this.senderVisibility ? "Show" : "Hide"));
	if ( name == "Delivery-Report" )
	      return new HeaderMap(name, BoolCodec.formatBoolean(this.deliveryReport));
	if ( name == "Read-Reply" )
	      return new HeaderMap(name, BoolCodec.formatBoolean(this.readReply));
	HeaderField field;
	// Names not handled here go to the base class; a result that is not a HeaderMap is rebuilt
	// from its header text so that callers receive a HeaderMap.
	if ( !((field=super.buildHeader(name)) instanceof HeaderMap) )
	  {
	    final String text;
	    text = field.toHeaderString();
	    field = new HeaderMap();
	    ((HeaderMap)field).setHeaderString(text);
	  }
	return field;
      }

    @Override
    public final void readExternal(ObjectInput input)
      throws IOException
      {
	int num;
	// The read order below mirrors writeExternal exactly; changing one side without the other
	// shifts and corrupts every field that follows.
	super.readExternal(input);
	this.priority = input.readInt();
	this.subject = (String)SerialUtil.readSerialized(input);
	this.messageClass = (String)SerialUtil.readSerialized(input);
	this.date = input.readLong();
	this.expiry = input.readLong();
	this.deliveryTime = input.readLong();
	this.readReply = input.readBoolean();
	this.deliveryReport = input.readBoolean();
	this.senderVisibility = input.readBoolean();
	this.from = (PeerAddress)SerialUtil.readSerialized(input);
	// A count of zero leaves the array untouched, so a freshly constructed object keeps it null
	// rather than getting an empty array.
	if ( (num = input.readInt()) > 0 )
	      this.to = readAddresses(input, num);
	if ( (num = input.readInt()) > 0 )
	      this.cc = readAddresses(input, num);
	if ( (num = input.readInt()) > 0 )
	      this.bcc = readAddresses(input, num);
      }

    /**
     * Reads num serialized addresses one after another and returns them in stream order.
     */
    private static PeerAddress[] readAddresses(ObjectInput input, int num)
      throws IOException
      {
	final ArrayList<PeerAddress> list;
	list = new ArrayList<PeerAddress>();
	for ( int idx = 0; idx < num; idx++ )
	      list.add((PeerAddress)SerialUtil.readSerialized(input));
	return list.toArray(new PeerAddress[list.size()]);
      }

    @Override
    public final void writeExternal(ObjectOutput output)
      throws IOException
      {
	int idx, num;
	// Each recipient array is written as an int count followed by that many objects, and a null
	// array is written as count 0.
	super.writeExternal(output);
	output.writeInt(this.priority);
	ObjectWriter.writeObject(output, this.subject);
	ObjectWriter.writeObject(output, this.messageClass);
	output.writeLong(this.date);
	output.writeLong(this.expiry);
	output.writeLong(this.deliveryTime);
	output.writeBoolean(this.readReply);
	output.writeBoolean(this.deliveryReport);
	output.writeBoolean(this.senderVisibility);
	ObjectWriter.writeObject(output, this.from);
	num = (this.to != null) ? this.to.length : 0;
	output.writeInt(num);
	for ( idx = 0; idx < num; idx++ )
	      ObjectWriter.writeObject(output, this.to[idx]);
	num = (this.cc != null) ? this.cc.length : 0;
	output.writeInt(num);
	for ( idx = 0; idx < num; idx++ )
	      ObjectWriter.writeObject(output, this.cc[idx]);
	num = (this.bcc != null) ? this.bcc.length : 0;
	output.writeInt(num);
	for ( idx = 0; idx < num; idx++ )
	      ObjectWriter.writeObject(output, this.bcc[idx]);
      }

    @Override
    public final void dump(PrintWriter writer)
      {
	// Prints the numeric and boolean fields every time and text and time fields only when set,
	// then each address labelled with its array index, such as To[0].
	int idx, num;
	super.dump(writer);
	writer.println("MM1SendReqHeader.dump : show parameters !");
	writer.println("\tpriority = "+this.priority);
	if ( this.subject != null && this.subject.length() > 0 )
	      writer.println("\tsubject = \""+this.subject+"\"");
	if ( this.messageClass != null && this.messageClass.length() > 0 )
	      writer.println("\tmessageClass = \""+this.messageClass+"\"");
	if ( this.transactionID != null && this.transactionID.length() > 0 )
	      writer.println("\ttransactionID = \""+this.transactionID+"\"");
	if ( this.date > 0 )
	      writer.println("\tdate = \""+SimpleTime.formatDateTime(this.date)+"\"");
	if ( this.expiry > 0 )
	      writer.println("\texpiry = \""+SimpleTime.formatDateTime(this.expiry)+"\"");
	if ( this.deliveryTime > 0 )
	      writer.println("\tdeliveryTime = \""+SimpleTime.formatDateTime(this.deliveryTime)+"\"");
	writer.println("\treadReply = "+this.readReply);
	writer.println("\tdeliveryReport = "+this.deliveryReport);
	writer.println("\tsenderVisibility = "+this.senderVisibility);
	if ( this.from != null )
	      this.from.dumpWithName("From", writer);
	num = (this.to != null) ? this.to.length : 0;
	for ( idx = 0; idx < num; idx++ )
	      this.to[idx].dumpWithName("To["+idx+"]", writer);
	num = (this.cc != null) ? this.cc.length : 0;
	for ( idx = 0; idx < num; idx++ )
	      this.cc[idx].dumpWithName("Cc["+idx+"]", writer);
	num = (this.bcc != null) ? this.bcc.length : 0;
	for ( idx = 0; idx < num; idx++ )
	      this.bcc[idx].dumpWithName("Bcc["+idx+"]", writer);
      }
  }
