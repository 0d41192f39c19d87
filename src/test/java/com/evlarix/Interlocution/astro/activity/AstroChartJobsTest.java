package com.evlarix.Interlocution.astro.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evlarix.Interlocution.AppHarness;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.astro.entity.AstroEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The chart parameters screen, opened with a computed chart as the chart screen hands it over. */
@RunWith(RobolectricTestRunner.class)
public class AstroChartJobsTest {

    @After
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A chart with one planet and one house, and one aspect or an empty aspect list. */
    private static AstroEntity chart(boolean withAspects) {
        AstroEntity chart = new AstroEntity();
        AstroEntity.Planet sun = new AstroEntity.Planet();
        sun.setName("Sun");
        chart.setPlanets(new ArrayList<>(java.util.List.of(sun)));
        AstroEntity.House first = new AstroEntity.House();
        first.setId(1);
        chart.setHouses(new ArrayList<>(java.util.List.of(first)));
        chart.setAspects(new ArrayList<>());
        if (withAspects) {
            AstroEntity.Aspect trine = new AstroEntity.Aspect();
            trine.setName("trine");
            chart.getAspects().add(trine);
        }
        return chart;
    }

    private static AstrolabeParamsActivity open(AstroEntity chart) {
        Intent intent = AppHarness.launchIntent("astro.activity.AstrolabeParamsActivity")
                .putExtra("type", "single").putExtra("return_planet", 1).putExtra("astroEntity", chart);
        AstrolabeParamsActivity a = Robolectric.buildActivity(AstrolabeParamsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    @Test
    public void chartParametersListThePlanetsHousesAndAspects() {
        AstrolabeParamsActivity a = open(chart(true));
        RecyclerView planets = a.findViewById(R.id.listPlanet);
        assertEquals(1, planets.getAdapter().getItemCount());
        RecyclerView.ViewHolder row = planets.getAdapter().createViewHolder(planets, 0);
        ((RecyclerView.Adapter) planets.getAdapter()).bindViewHolder(row, 0);
        assertEquals("Sun", ((TextView) row.itemView).getText().toString());
        assertEquals(1, ((RecyclerView) a.findViewById(R.id.listPalace)).getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) a.findViewById(R.id.listPhase)).getAdapter().getItemCount());
    }

    @Test
    public void aChartWithoutAspectsHidesTheAspectTable() {
        AstrolabeParamsActivity a = open(chart(false));
        assertEquals(View.GONE, a.findViewById(R.id.listPhase).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.tv_phase).getVisibility());
    }
}
