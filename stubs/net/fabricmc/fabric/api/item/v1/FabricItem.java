// Stand-in for Fabric API's FabricItem (see README).
package net.fabricmc.fabric.api.item.v1;

public interface FabricItem {}
