// Stand-in for the AppMetrica analytics service (not started here: it needs the maker's API key):
// events are printed, not sent.
package com.yandex.metrica;

public class YandexMetrica {

    public static void reportEvent(String eventName) {
        System.out.println("event: " + eventName);
    }
}
