package com.lt.plugin.contact.model;

import com.lt.plugin.IPluginModel;

public class ContactIdParams implements IPluginModel {

    public String contactId;
}
