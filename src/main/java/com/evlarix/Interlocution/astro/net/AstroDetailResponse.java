package com.evlarix.Interlocution.astro.net;

import com.evlarix.Interlocution.astro.entity.AstroEntity;

/** A chart as the astro chart calls answer it. */
public class AstroDetailResponse {
    private AstroEntity astro;

    public AstroEntity getAstro() { return astro; }
    public void setAstro(AstroEntity astro) { this.astro = astro; }
}
