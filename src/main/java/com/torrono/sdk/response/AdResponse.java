/*
 * Holds the list of ads carried in one server reply.
 */
package com.torrono.sdk.response;

import java.util.List;

public class AdResponse {
    public List<AdContent> ads;
}
