/*
 * Exercises the calendar screen's week view against the API server's menus. It covers the week
 * strip, meal-group tabs, menu list, dishes with carbohydrates, side items, moving between weeks
 * and a holiday. The other two tests put their own context on the server's HttpServer for the
 * menus path. One never answers the first request, to check that a day tapped later still shows
 * its meals. The other answers with status 0 and a meal group with no menus, to check that the
 * days still show while that meal shows the server error.
 */
package com.galdenor;

import android.view.View;
import android.view.ViewGroup;

import com.galdenor.screens.CalenderScreen;
import com.galdenor.screens.SideList;
import com.galdenor.utilities.CommonPref;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class WeekMenusTest extends AppTestBase {

    @Test
    public void weekStripMealTabsMenusDishesSidesAndHoliday() throws Exception {
        registerDevice("1", "Riverside Unified School District");
        // English and the carbohydrate switch are set before the screen opens, so dishes show
        // "Carbohydrates: N g" rows.
        CommonPref.getInstance(app).setValue("keyLangCode", "en");
        CommonPref.getInstance(app).setValue("keyCarbCheck", true);
        // 2026-12-14 is a Monday. The server's menus reply for a weekday start covers Monday to
        // Friday of that week, so the strip runs from 14 to 18.
        CalenderScreen screen = openCalendar("101", "Adams Elementary", "2026-12-14");
        TabLayout tabs = screen.findViewById(R.id.tabs);
        ViewGroup week = screen.findViewById(R.id.calender_week_recycler);
        ViewGroup menus = screen.findViewById(R.id.menuLV);
        ViewGroup dishes = screen.findViewById(R.id.dishLV);
        waitFor(() -> tabs.getVisibility() == View.VISIBLE);
        idle(100);
        assertEquals(Arrays.asList("December-2026"), texts(screen.findViewById(R.id.date_today)));
        assertEquals(Arrays.asList("Mon", "14", "Tue", "15", "Wed", "16", "Thu", "17", "Fri", "18"), texts(week));
        assertEquals(Arrays.asList("Breakfast", "Lunch"), texts(tabs));
        // The server writes carbs through number(), so a value of 40.0 reaches the screen as "40
        // g".
        assertEquals(Arrays.asList("French Toast Sticks", "Carbohydrates: 40 g", "Sub menu",
                "Yogurt Parfait", "Carbohydrates: 34 g"), texts(dishes));

        // Tapping text2 of the first dish opens SideList. It shows the dish, its side item and the
        // side's carbohydrates.
        dishes.getChildAt(0).findViewById(android.R.id.text2).performClick();
        SideList sides = next(screen, SideList.class);
        assertEquals(Arrays.asList("French Toast Sticks", "Apple Slices", "Carbohydrates: 14 g"), texts(sides));

        tabs.getTabAt(1).select();
        idle(100);
        // The leading space in " Main Line" is part of the expected text.
        assertEquals(Arrays.asList(" Main Line", "Grab & Go"), texts(menus));
        menus.getChildAt(1).performClick();
        idle(100);
        assertEquals(Arrays.asList("Tuna Melt", "Carbohydrates: 29 g", "Grilled Cheese Sandwich",
                "Carbohydrates: 30 g"), texts(dishes));

        screen.findViewById(R.id.next_week).performClick();
        idle(100);
        assertEquals(Arrays.asList("Mon", "21", "Tue", "22", "Wed", "23", "Thu", "24", "Fri", "25"), texts(week));
        // Friday 25 is a holiday in the server's data. dayJson then sends no meal groups for that
        // day, so the tabs are hidden and the holiday text shows.
        week.getChildAt(4).performClick();
        waitFor(() -> texts(screen.findViewById(R.id.layScreenMain)).contains("Winter break"));
        assertEquals(View.GONE, tabs.getVisibility());

        screen.findViewById(R.id.last_week).performClick();
        idle(100);
        // Back on the first week, Wednesday has a third meal group. Its Supper title comes from
        // the server's default for code S, since the district does not set one.
        week.getChildAt(2).performClick();
        waitFor(() -> tabs.getVisibility() == View.VISIBLE);
        assertEquals(Arrays.asList("Breakfast", "Lunch", "Supper"), texts(tabs));
        assertTrue(week.getChildAt(2).isSelected());
    }

    @Test
    public void aDayTappedBeforeTheLastOneCameShowsItsMenusWithNoServerError() throws Exception {
        registerDevice("1", "Riverside Unified School District");
        String menus = "/api/v2.1/districts/1/schools/101/menus";
        // A context with a longer path takes the request ahead of the server's "/" context. This
        // handler neither replies nor closes the exchange, so the first menus request never gets
        // an answer.
        server.http.createContext(menus, exchange -> { /* Monday's reply never comes */ });
        CalenderScreen screen = openCalendar("101", "Adams Elementary", "2026-12-14");
        // Removed before the tap, so the Wednesday request reaches the normal handler.
        server.http.removeContext(menus);
        ((ViewGroup) screen.findViewById(R.id.calender_week_recycler)).getChildAt(2).performClick();
        TabLayout tabs = screen.findViewById(R.id.tabs);
        waitFor(() -> tabs.getVisibility() == View.VISIBLE);
        idle(300);
        assertEquals(Arrays.asList("Breakfast", "Lunch", "Supper"), texts(tabs));
        // Neither the no-server message nor a logged error may appear while the Monday request is
        // still unanswered.
        assertFalse(texts(screen).contains(screen.getString(R.string.oops_no_server)));
        assertTrue(server.errorLogs.isEmpty());
    }

    @Test
    public void daysSentWithAFailedStatusShowAndAMealWithoutMenusShowsTheServerError() throws Exception {
        registerDevice("1", "Riverside Unified School District");
        // The real reply for the week is fetched, given status 0, and stripped of the menus of
        // Monday's second meal group, which is Lunch. It is then served as a fixed body.
        JsonObject reply = api("POST", "districts/1/schools/101/menus?date_start=2026-12-14", "menu_visibility=app");
        reply.addProperty("status", 0);
        reply.getAsJsonObject("data").getAsJsonObject("dates").getAsJsonObject("2026-12-14")
                .getAsJsonArray("meal_groups").get(1).getAsJsonObject().remove("menus");
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        server.http.createContext("/api/v2.1/districts/1/schools/101/menus", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        CalenderScreen screen = openCalendar("101", "Adams Elementary", "2026-12-14");
        TabLayout tabs = screen.findViewById(R.id.tabs);
        waitFor(() -> tabs.getVisibility() == View.VISIBLE);
        assertEquals(Arrays.asList("Breakfast", "Lunch"), texts(tabs));

        tabs.getTabAt(1).select();
        idle(100);
        // Lunch has no menus key, so selecting its tab shows oops_no_server. The status 0 did not
        // stop the days from showing.
        assertTrue(texts(screen).contains(screen.getString(R.string.oops_no_server)));
    }
}
