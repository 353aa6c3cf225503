package com.telnotor.gancho;

import net.neoforged.neoforge.common.ModConfigSpec;

// The mod's common config. It holds no values yet.
public class Config {
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    static final ModConfigSpec SPEC = BUILDER.build();
}
