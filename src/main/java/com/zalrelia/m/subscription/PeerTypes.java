package com.zalrelia.m.subscription;

/**
 * The device types of a provisioning address (DeviceType): 0 for a mobile number (MISC), 400 for
 * a service provider code.
 */
public final class PeerTypes
{
   private PeerTypes()
   {
   }

   /** The device type of an address: 400 for a six-digit provider code, else 0. */
   public static int fromAddress(String address)
   {
      return (address != null && address.length() == 6) ? 400 : 0;
   }

   /** The address type (PeerAddress) of a device type: the device type as text. */
   public static String toAddressType(int deviceType)
   {
      return Integer.toString(deviceType);
   }
}
