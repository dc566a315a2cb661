/*
 * SAX handler that turns nested province, city and district elements into a list of province
 * models. Each start tag creates a fresh object and reads its fields from attributes by position.
 * Each end tag attaches the current object to its parent. The document must nest district inside
 * city inside province, because an end tag always attaches to whichever parent object was created
 * most recently.
 */
package com.sina.sina973.bussiness.promotion.model;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class RegionXmlHandler extends DefaultHandler{
	private List<ProvinceModel> provinceList = new ArrayList<ProvinceModel>();

    public List<ProvinceModel> getProvinceList() {
        return provinceList;
    }

    /**
     * Start tags replace these objects. The initial instances have no lists, so a city or district
     * must not close before its parent's start tag has run.
     */
    ProvinceModel currentProvince = new ProvinceModel();
    CityModel currentCity = new CityModel();
    DistrictModel currentDistrict = new DistrictModel();

    @Override
    public void characters(char[] ch, int start, int length) {
    	
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
    	if (qName.equals("district")) {
    		// Objects are attached when their element closes, and the same reference is added.
    		// This only works because each start tag builds a new instance rather than reusing the
    		// old one.
    		currentCity.getDistrictList().add(currentDistrict);
    	}else if (qName.equals("city")) {
    		currentProvince.getCityList().add(currentCity);
		}else if (qName.equals("province")) {
			provinceList.add(currentProvince);
		}
    	
    }

    @Override
    public void startDocument() {

    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) {

    	if (qName.equals("province")) {
        	currentProvince = new ProvinceModel();
        	// The name is read from attribute position 0, so the name must be the first attribute
        	// on province, city and district elements.
        	currentProvince.setName(attributes.getValue(0));
        	currentProvince.setCityList(new ArrayList<CityModel>());
		}else if (qName.equals("city")) {
			currentCity = new CityModel();
			currentCity.setName(attributes.getValue(0));
			currentCity.setDistrictList(new ArrayList<DistrictModel>());
		}
    	else if (qName.equals("district")) {
    		currentDistrict = new DistrictModel();
    		currentDistrict.setName(attributes.getValue(0));
    		// The postal code is read from position 1. For example, a district with attributes
    		// name then zipcode maps in that order, and swapping them would swap the fields.
    		currentDistrict.setZipcode(attributes.getValue(1));
		}
    	
    
    }

}
