// Stand-in for Baidu's map SDK (search): the stand-in's small table of named places around Beijing,
// in BD-09 coordinates (approximate), used by GeoCoder's reverse lookup.
package com.baidu.mapapi.search.geocode;

class Places {

	static class Place {
		final String name;
		final double lat;
		final double lon;

		Place(String name, double lat, double lon) {
			this.name = name;
			this.lat = lat;
			this.lon = lon;
		}
	}

	static final Place[] ALL = {
			new Place("北京市东城区天安门", 39.916443, 116.410117),
			new Place("北京市东城区王府井", 39.922514, 116.423654),
			new Place("北京市东城区天坛", 39.890381, 116.419260),
			new Place("北京市西城区西单", 39.914563, 116.386656),
			new Place("北京市朝阳区国贸", 39.915696, 116.472256),
			new Place("北京市朝阳区望京", 40.003085, 116.482725),
			new Place("北京市朝阳区奥林匹克公园", 40.000659, 116.409154),
			new Place("北京市海淀区中关村", 39.990091, 116.328705),
			new Place("北京市海淀区颐和园", 40.006585, 116.287446),
			new Place("北京市丰台区北京西站", 39.902017, 116.334719),
			new Place("北京市丰台区北京南站", 39.872647, 116.391659),
			new Place("北京市石景山区八宝山", 39.911916, 116.235655),
			new Place("北京市昌平区回龙观", 40.076978, 116.342768),
			new Place("北京市顺义区首都国际机场", 40.086928, 116.615416),
			new Place("北京市通州区城市副中心", 39.916227, 116.669333),
			new Place("北京市大兴区亦庄", 39.802511, 116.518347),
	};
}
