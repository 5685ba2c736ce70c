/*
 * Base for every packet in this package: it adds a sender id and a receiver id to the command and
 * error fields of the simple packet. onEncoded reads command, error, sender id and receiver id as
 * four ints in that order, and onDecoded inserts the same four values in reverse order.
 * writeExternal and readExternal carry only the two ids after the superclass's own fields, and the
 * copy constructor and copyFrom keep the ids across copies. isValid accepts six command ids before
 * deferring to the simple packet, and dump renders the header with names for the known command and
 * status codes.
 */
package com.zalrelia.j.q.uap;

import com.zalrelia.packet.ProtocolException;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.Constants;
import com.zalrelia.HexFormat;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintWriter;

public class UapPacket extends SimplePacket
{
    /**
     * Leaves both ids at their -1 default.
     */
    public UapPacket()
    {
    }
    /**
     * The ids stay at -1 until set, so a packet built this way fails the id checks of the abort
     * and operation packets until both are assigned.
     */
    public UapPacket(int cmd, int err)
    {
       super(cmd, err);
    }
    
    /**
     * Each subclass's UapPacket constructor delegates here, so the sender and receiver ids carry
     * over along with whatever the superclass copies.
     */
    public UapPacket(UapPacket packet)
    {
        super(packet);
        this.senderId = packet.senderId;
        this.receiverId = packet.receiverId;
    }
    /**
     * The sender and receiver ids belong to the header, so they are copied with it.
     */
    public void copyFrom(SimplePacket packet)
    {
        // The superclass copy runs first; it has no ids of its own, so they are assigned here
        // afterwards.
        super.copyFrom(packet);
        // For any other packet type, the ids are left as they were.
        if (packet instanceof UapPacket)
        {
            this.senderId = ((UapPacket) packet).senderId;
            this.receiverId = ((UapPacket) packet).receiverId;
        }
    }
    
    
    public boolean isValid()
    {
        // b is 1 when the command matched a listed case and 0 otherwise.
        byte b=0;
        switch (this.command)
        {
            // In dump terms, 0x65, 0x66 and 0x83 are bind, unbind and enquire_link, and 0x67, 0x68
            // and 0x84 are their responses.
            case 0x65:
            case 0x66:
            case 0x83:
              b=1;
              break;
            case 0x67:
            case 0x68:
            case 0x84:
                b=1;
            break;
            // Every other command id is rejected and, when the debug flag is on, logged.
            default:
                b=0;   
        }

        if (b==0)
        {
            if (DebugFlags.isEnabled(12666373951979520L))
               SimpleLog.newBuffer("UAPPacket", "isValid").append("not a valid command !").send();
            return false;
        }
        // The simple packet's own validation runs only after the command check passes.
        return super.isValid();
    }
    public void onDecoded()
            throws ProtocolException
    {
        // These calls insert receiver, sender, error and command as ints, the exact reverse of the
        // order onEncoded reads them.
        insertInt(this.receiverId);
        insertInt(this.senderId);
        insertInt(this.error);
        insertInt(this.command);
    }
    public void onEncoded()
            throws ProtocolException
    {
        // Fields are assigned in the order they come from the input, so the first int always
        // becomes the command.
        this.command = readInt();
        this.error = readInt();
        this.senderId = readInt();
        this.receiverId = readInt();
    }
    public void writeExternal(ObjectOutput out)
            throws IOException
    {
        // Only the two ids are added here; command and error are left to the superclass's external
        // form, which readExternal must therefore read first.
        super.writeExternal(out);
        out.writeInt(this.senderId);
        out.writeInt(this.receiverId);
    }
    public void readExternal(ObjectInput in)
            throws IOException
    {
        // Read in the order writeExternal wrote: superclass fields, then sender id, then receiver
        // id.
        super.readExternal(in);
        this.senderId = in.readInt();
        this.receiverId = in.readInt();
    }
    public void dump(PrintWriter out)
    {
        // Builds the text in one buffer and prints it with a single call; b is reused by both the
        // command lookup and the status lookup.
        StringBuffer buffer = new StringBuffer();
        int b=0;
        buffer.append("UAPPacket.dump : show parameters !").append(Constants.NEWLINE);
        // The command is printed in hex and then named, so command 101 (0x65) shows bind.
        buffer.append("\tcommand_id = 0x").append(HexFormat.toHex(this.command)).append(" (");
       // The first switch maps each known decimal command id to itself and anything else to 0; the
       // listed ids are 101 to 104, 111 to 119, and 131 and 132.
       switch(this.command) {
        case 101:
            b=101;
            break;
        case 102:
            b=102;
            break;
        case 103:
            b=103;
            break;
        case 104:
            b=104;
           break;
        // Ids 105 to 110 and 120 to 130 are not listed, so they fall through to 0.
        case 111:
            b=111;
        break;
        case 112:
            b=112;
        break;
        case 113:
            b=113;
        break;
        case 114:
           b=114;
        break;
        case 115:
           b= 115;
        break;
        case 116:
            b=116;
        break;
        case 117:
            b=117;
        break;
        case 118:
            b=118;
        break;
        case 119:
            b=119;
        break;
        // 131 and 132 are 0x83 and 0x84, the link-check pair.
        case 131:
            b=131;
        break;
        case 132:
            b=132;
        break;
        // 0 is not a command id in this table, so it can stand for unknown.
        default:
            b=0;                                  
    }
    
     // The second switch turns b into a label, so command 120 goes to the default above and prints
     // reserved.
     switch(b) {
        case 101:
            buffer.append("bind");
        break;
        case 102:
            buffer.append("unbind");
        break;
        case 103:
            buffer.append("bind_response");
        break;
        case 104:
            buffer.append("unbind_response");
        break;
        case 111:
            buffer.append("begin");
        break;
        case 112:
            buffer.append("continue");
        break;
        case 113:
            buffer.append("end");
        break;
        case 114:
            buffer.append("abort");
        break;
        case 115:
            buffer.append("error");
        break;
        case 116:
            buffer.append("switch");
        break;
        case 117:
            buffer.append("charge_indication");
        break;
        case 118:
            buffer.append("charge_indication_response");
        break;
        case 119:
            buffer.append("switch_begin");
        break;
        case 131:
            buffer.append("enquire_link");
        break;
        case 132:
            buffer.append("enquire_link_response");
        break;
        // Case 0 covers every unlisted command, since the first switch sent all of them here.
        case 0:
            buffer.append("reserved");
    }
   
        buffer.append(")").append(Constants.NEWLINE);
        // The status is also printed in hex before its description.
        buffer.append("\tcommand_status = 0x").append(HexFormat.toHex(this.error)).append(" (");

        // Maps each known status code to itself; the listed codes are 0 to 4, 1001 to 1056, and
        // 2000 to 2014 without 2002.
        switch(this.error)
        {
            case 0:
                b = 0;
                break;
            case 1:
                b = 1;
                break;
            case 2:
                b = 2;
                break;
            case 3:
                b = 3;
                break;
            case 4:
                b = 4;
                break;
            case 1001:
                b = 1001;
                break;
            case 1002:
                b = 1002;
                break;
            case 1003:
                b = 1003;
                break;
            case 1004:
                b = 1004;
                break;
            case 1005:
                b = 1005;
                break;
            case 1006:
                b = 1006;
                break;
            case 1007:
                b = 1007;
                break;
            case 1008:
                b = 1008;
                break;
            case 1009:
                b = 1009;
                break;
            case 1010:
                b = 1010;
                break;
            case 1011:
                b = 1011;
                break;
            case 1012:
                b = 1012;
                break;
            case 1013:
                b = 1013;
                break;
            case 1014:
                b = 1014;
                break;
            case 1015:
                b = 1015;
                break;
            case 1016:
                b = 1016;
                break;
            case 1017:
                b = 1017;
                break;
            case 1018:
                b = 1018;
                break;
            case 1019:
                b = 1019;
                break;
            case 1020:
                b = 1020;
                break;
            case 1021:
                b = 1021;
                break;
            case 1022:
                b = 1022;
                break;
            case 1023:
                b = 1023;
                break;
            case 1024:
                b = 1024;
                break;
            case 1025:
                b = 1025;
                break;
            case 1026:
                b = 1026;
                break;
            case 1027:
                b = 1027;
                break;
            case 1028:
                b = 1028;
                break;
            case 1029:
                b = 1029;
                break;
            case 1030:
                b = 1030;
                break;
            case 1031:
                b = 1031;
                break;
            case 1032:
                b = 1032;
                break;
            case 1033:
                b = 1033;
                break;
            case 1034:
                b = 1034;
                break;
            case 1035:
                b = 1035;
                break;
            case 1036:
                b = 1036;
                break;
            case 1037:
                b = 1037;
                break;
            case 1038:
                b = 1038;
                break;
            case 1039:
                b = 1039;
                break;
            case 1040:
                b = 1040;
                break;
            case 1041:
                b = 1041;
                break;
            case 1042:
                b = 1042;
                break;
            case 1043:
                b = 1043;
                break;
            case 1044:
                b = 1044;
                break;
            case 1045:
                b = 1045;
                break;
            case 1046:
                b = 1046;
                break;
            case 1047:
                b = 1047;
                break;
            case 1048:
                b = 1048;
                break;
            case 1049:
                b = 1049;
                break;
            case 1050:
                b = 1050;
                break;
            case 1051:
                b = 1051;
                break;
            case 1052:
                b = 1052;
                break;
            case 1053:
                b = 1053;
                break;
            case 1054:
                b = 1054;
                break;
            case 1055:
                b = 1055;
                break;
            case 1056:
                b = 1056;
                break;
            // 2002 has no case in either switch, so it prints reserved.
            case 2000:
                b = 2000;
                break;
            case 2001:
                b = 2001;
                break;
            case 2003:
                b = 2003;
                break;
            case 2004:
                b = 2004;
                break;
            case 2005:
                b = 2005;
                break;
            case 2006:
                b = 2006;
                break;
            case 2007:
                b = 2007;
                break;
            case 2008:
                b = 2008;
                break;
            case 2009:
                b = 2009;
                break;
            case 2010:
                b = 2010;
                break;
            case 2011:
                b = 2011;
                break;
            case 2012:
                b = 2012;
                break;
            case 2013:
                b = 2013;
                break;
            case 2014:
                b = 2014;
        	break;
            // Status 0 is a real code (O.K), so the unknown marker here is -1 rather than the 0
            // used for commands.
            default:
            // unknown status codes are shown as "reserved"
            b = -1;

        }
        // The second switch picks the text for b; -1 goes to the default.
        switch(b) {
            case 0:
                buffer.append("O.K");
                break;
            // Some texts are shared: status 1 and 2000 both read invalid sp id, and status 2 and
            // 2001 both read invalid authenticate.
            case 1:
                buffer.append("invalid sp id");
                break;
            case 2:
              buffer.append("invalid authenticate");
              break;
            case 3:
              buffer.append("version is too higher");
              break;
            case 4:
              buffer.append("other error");
              break;
            // Codes from 1001 onward describe account, service, interface, task, dialog, user,
            // server, snapshot, route and authentication conditions, and their texts are printed
            // verbatim.
            case 1001:
                buffer.append("account is not found or does not exist");
                break;
              case 1002:
                buffer.append("account type is not valid");
              break;
            case 1003:
              buffer.append("the account has been bound too many users");
              break;
            case 1004:
              buffer.append("the account has already existed");
              break;
            case 1005:
                buffer.append("the account does not exist");
                break;
            case 1006:
                buffer.append("the account to be modified conflicked with the exist ones");
              break;
          case 1007:
            buffer.append("the account is in use now");
            break;
          case 1008:
            buffer.append("the account count has reached its limit");
            break;
          case 1009:
            buffer.append("the password is not valid");
            break;
          case 1010:
            buffer.append("the service count has reached its limit");
            break;
          case 1011:
                buffer.append("the interface count has reached its limit");
              break;
            case 1012:
                buffer.append("the service can not be found");
              break;
            case 1013:
              buffer.append("the service number is not valid");
              break;
            case 1014:
              buffer.append("the interface can not be found");
              break;
            case 1015:
                buffer.append("the OMC Server can not monitored");
              break;
            case 1016:
              buffer.append("interface can not monitor itself");
              break;
            case 1017:
              buffer.append("the task count has reached its limit");
              break;
            case 1018:
              buffer.append("the task can not be found");
              break;
            case 1019:
              buffer.append("the statistic tasks count has reached its limit");
              break;
            case 1020:
                buffer.append("the Ussd Dialogs count has reached its limit");
              break;
            case 1021:
                buffer.append("the Ussd Dialog can not be found");
              break;
            case 1022:
              buffer.append("the Ussd sring seems in bad format");
              break;
            case 1023:
              buffer.append("the Ussd Entity has exit");
              break;
            case 1024:
              buffer.append("ussd Switch operation has failed");
              break;
            case 1025:
                buffer.append("END_LOAD_USER message recieved while the loading operation has not completed");
              break;
            case 1026:
                buffer.append("the user loader has already existed");
              break;
            case 1027:
              buffer.append("max user request count has been reached");
              break;
            case 1028:
              buffer.append("max user count has been reached");
              break;
           case 1029:
              buffer.append("the User has already exist");
              break;
            case 1030:
              buffer.append("user can not be found");
              break;
           case 1031:
              buffer.append("package was currupted");
              break;
            case 1032:
              buffer.append("create failed (usually refers to 'not enough me\tmory')");
              break;
            case 1033:
              buffer.append("insufficient rights");
              break;
            case 1034:
              buffer.append("operation time out");
              break;
            case 1035:
              buffer.append("invalid parameters");
              break;
            case 1036:
              buffer.append("internal error");
              break;
            case 1037:
              buffer.append("the max server information count has been reached");
              break;
           case 1038:
              buffer.append("the Server informaion can not be found");
              break;
            case 1039:
              buffer.append("the server information has already exist");
              break;
           case 1040:
              buffer.append("the file that contains the server information can not be found");
              break;
           case 1041:
              buffer.append("the snapshot has already exist");
              break;
            case 1042:
              buffer.append("the snapshot can not be found");
              break;
           case 1043:
                buffer.append("the service code can not be found in the route table");
              break;
            case 1044:
              buffer.append("there is no bind info can be found in the route table");
              break;
            case 1045:
              buffer.append("there is no interface bounded in this number segment");
              break;
            case 1046:
              buffer.append("the account is not a service account");
              break;
            case 1047:
              buffer.append("the account does not support any service");
              break;
            case 1048:
              buffer.append("the number segment can not be found");
              break;
            case 1049:
              buffer.append("there is no such authentication type");
              break;
          case 1050:
              buffer.append("authentication failed");
              break;
          case 1051:
              buffer.append("query thread info operation failed");
              break;
            case 1052:
              buffer.append("interface can not be found");
              break;
            case 1053:
              buffer.append("unknown error");
              break;
            case 1054:
              buffer.append("illegal server type");
              break;
            case 1055:
              buffer.append("there is no MSISDN in the message and MSISDN can not be found based on the IMSI");
              break;
            case 1056:
              buffer.append("ussd dialog duration time out");
              break;
            // The 2000 range covers session-level conditions such as too many sessions, no route
            // and invalid session version.
            case 2000:
              buffer.append("invalid sp id");
              break;
            case 2001:
              buffer.append("invalid authenticate");
              break;
            case 2003:
              buffer.append("too many sessions");
              break;
            case 2004:
              buffer.append("session not exist");
              break;
            case 2005:
              buffer.append("fail to switch");
              break;
            case 2006:
              buffer.append("wait for MS answer");
              break;
            case 2007:
              buffer.append("(SP)timeout when waiting");
              break;
           case 2008:
              buffer.append("session timeout");
              break;
            case 2009:
              buffer.append("no route");
              break;
           case 2010:
              buffer.append("invalid session version");
              break;
           case 2011:
              buffer.append("invalid session type");
              break;
            case 2012:
              buffer.append("invalid UAP content");
              break;
            case 2013:
              buffer.append("invalid service id");
              break;
            case 2014:
              buffer.append("invalid subscriber");
              break;
            // Reached only for b of -1, because every other value the first switch can produce has
            // its own case here.
            default:
              buffer.append("reserved");
         }
        buffer.append(")").append(Constants.NEWLINE);
        // The ids are printed in hex, so an id still at its -1 default shows in hex form.
        buffer.append("\tsender_id = 0x").append(HexFormat.toHex(this.senderId)).append(Constants.NEWLINE);
        buffer.append("\treceiver_id = 0x").append(HexFormat.toHex(this.receiverId)).append(Constants.NEWLINE);
        // Nothing reaches out until this single print, so a failure while building the text leaves
        // the writer untouched.
        out.print(buffer.toString());
    }
    /**
     * -1 marks an unassigned id, which the isValid methods of the abort and operation packets
     * reject.
     */
    public int senderId = -1;
    public int receiverId = -1;
}
