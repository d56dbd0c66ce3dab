// Stand-in for the RevMob ad network (ad services are not rebuilt here): MenuOnline only declares a field of it.
package com.revmob;

public class RevMob {
}
