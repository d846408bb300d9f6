/*
 * Picks one Profile at random, preferring those named by a route list, saves it with
 * Core.saveProfile and reports success to the ConnectAttemptAction's callback.
 */
package app.ping

import app.vpn.Core
import app.vpn.profile.Profile
import java.util.Random

class ProfileFilter(private val parent: ProfileLoader, private val itProfiles:ArrayList<Profile>) : (ArrayList<String>?) -> Unit {
    override fun invoke(list: ArrayList<String>?) {
        // itProfiles is never empty here, because ProfileLoader rejects an empty list before it
        // creates this filter.
        if (list. isNullOrEmpty()){
            Core.saveProfile(itProfiles.get(Random().nextInt(itProfiles.size)))
            parent. parent. callback. invoke( true)
            return
        }

        // Entries longer than a country code are matched against hosts
        val byHost = list[0].length > 4

        val sortedList = ArrayList<Profile>()
        itProfiles. forEach{


            if (byHost){
                if (list. contains(it.host)){
                    sortedList. add(it)
                }
            } else if (list. contains(it. countryCode)){
                sortedList. add( it)
            }
        }
        // If nothing matched, the pick falls back to all profiles.
        Core.saveProfile(if (sortedList. isEmpty()) itProfiles. get(Random(). nextInt(itProfiles.size)) else sortedList. get(Random(). nextInt(sortedList.size)))

        parent. parent. callback. invoke(true)


    }
}
