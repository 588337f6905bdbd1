/* Stand-in for the Facebook SDK's Graph API response; nothing is read from it here. */
package com.facebook;

public class GraphResponse {
}
