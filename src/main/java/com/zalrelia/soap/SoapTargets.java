package com.zalrelia.soap;

import com.zalrelia.config.ConfigNode;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Resolves the references of a SOAP-encoded body: each element with href="#id" takes the text and
 * the children of the body element (multiRef or typed) of that id.
 */
public final class SoapTargets
{
   private SoapTargets()
   {
   }

   /** Replaces the references in the body; false when one names no element of the body. */
   public static boolean recoverTargets(ConfigNode body)
   {
      Hashtable targets = new Hashtable();
      Vector children = body.getChildren();
      for(int i = 0; i < children.size(); i++)
      {
         ConfigNode child = (ConfigNode)children.elementAt(i);
         String id = child.getAttribute("id", null);
         if(id != null) targets.put(id, child);
      }
      return recover(body, targets);
   }

   private static boolean recover(ConfigNode node, Hashtable targets)
   {
      Vector children = node.getChildren();
      for(int i = 0; i < children.size(); i++)
      {
         ConfigNode child = (ConfigNode)children.elementAt(i);
         String href = child.getAttribute("href", null);
         if(href != null && href.startsWith("#"))
         {
            ConfigNode target = (ConfigNode)targets.get(href.substring(1));
            if(target == null) return false;
            child.setAttribute("href", null);
            child.setText(target.getText());
            Vector parts = target.getChildren();
            for(int j = 0; j < parts.size(); j++)
               child.addChild((ConfigNode)parts.elementAt(j));
         }
         if(!recover(child, targets)) return false;
      }
      return true;
   }
}
