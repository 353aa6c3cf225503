// Stand-in for Create's PartialItemModelRenderer (named by a mixin's target signature).
package com.simibubi.create.foundation.item.render;

public class PartialItemModelRenderer {}
