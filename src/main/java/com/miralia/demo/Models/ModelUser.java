/*
 * Plain data holder for one user's profile: public string fields only, with no methods or logic of
 * its own.
 */
package com.miralia.demo.Models;

/**
 * The record stored at "users/<uid>".
 */
public class ModelUser {
    public String name;
    public String company;
    public String role;
    public String bio;
    public String linkedin;
    public String whatsapp;
    public String phone;
    public String email;
    public String site;
    public String imageUrl;
}
