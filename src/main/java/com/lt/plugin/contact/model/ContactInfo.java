package com.lt.plugin.contact.model;

import com.lt.plugin.IPluginModel;

import java.util.List;

public class ContactInfo implements IPluginModel {

    public String contactId;

    public String name;

    public String familyName;

    public String middleName;

    public String givenName;

    public List<String> phones;

    public List<String> emails;
}
