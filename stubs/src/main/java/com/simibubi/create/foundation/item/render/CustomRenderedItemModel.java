// Stand-in for Create's CustomRenderedItemModel (named by a mixin's target signature).
package com.simibubi.create.foundation.item.render;

public class CustomRenderedItemModel {}
