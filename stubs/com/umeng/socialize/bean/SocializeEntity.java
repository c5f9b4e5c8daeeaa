/* Stand-in for the Umeng socialize SDK's record of a share; the stand-in keeps none. */
package com.umeng.socialize.bean;

public class SocializeEntity {
}
