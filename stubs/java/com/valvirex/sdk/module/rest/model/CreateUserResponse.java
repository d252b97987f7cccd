package com.valvirex.sdk.module.rest.model;

/**
 * Part of the video SDK stand-in (the vendor SDK can't be had here): the REST answer of creating a
 * user, which its mapper (net.ixtemex.mapper) decodes; no member of it is read.
 */
public class CreateUserResponse {
}
